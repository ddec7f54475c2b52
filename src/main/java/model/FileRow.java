package model;

import app.storage.FileCategory;

/**
 * A row of the dashboard's recent files or of the installed-apps list.
 */
public class FileRow {
    private final String path, name, description;
    private FileCategory category = FileCategory.FILE;

    /**
     * The rows show only the path, name and description; the other values are not kept.
     */
    public FileRow(int icon, String path, String name, String mimeType, String description, long size, String id) {
        this.path = path;
        this.name = name;
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public FileCategory getCategory() {
        return category;
    }

    /**
     * Nothing reads the date, so it is not kept.
     */
    public void setDate(String date) {
    }
}
