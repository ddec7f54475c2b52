package model;

import app.storage.FileCategory;

/**
 * A row of the dashboard's recent files or of the installed-apps list.
 */
public class FileItem2 {
    private final int icon;
    private final String path, name, mimeType, description, id;
    private final long size;
    private String date, detail, packageName;
    private FileCategory category = FileCategory.FILE;

    public FileItem2(int icon, String path, String name, String mimeType, String description, long size, String id) {
        this.icon = icon;
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.description = description;
        this.size = size;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDescription() {
        return description;
    }

    public long getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileCategory category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
