/*
 * Wraps one path with a category and with the name, date, size and kind known for it, taken either
 * from the disk or from values handed in. The constructors that take only a path read the disk
 * once, through initialize, and the entry keeps those values until initialize runs again. The MIME
 * type and the media check are worked out from the name each time they are asked for. listFiles
 * builds a new entry for every child, and each child does its own disk read.
 */
package operations;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.storage.FileCategory;
import model.FileItem;
import types.MimeTypeResolver;

/**
 * A path with its category, and what the disk says about it: the entry that rename, create,
 * search and media scans work on.
 */
public class FileEntry2 implements Serializable {
    /**
     * Defaults to FILE; the two-argument constructor overwrites it only after the delegated
     * constructor has read the disk.
     */
    public FileCategory category = FileCategory.FILE;
    private final String path;
    private String name;
    private long date, size;
    private boolean directory;

    public FileEntry2(FileCategory category, String path) {
        this(path);
        this.category = category;
    }

    public FileEntry2(String path) {
        this.path = path;
        initialize(null);
    }

    /**
     * Takes the values as given and never touches the disk, so even a path that does not exist
     * keeps the date, size and kind passed in.
     */
    public FileEntry2(String path, String permissions, long date, long size, boolean directory) {
        this.path = path;
        this.name = new File(path).getName();
        this.date = date;
        this.size = size;
        this.directory = directory;
    }

    /**
     * Reads name, date, size and kind from the disk.
     */
    public void initialize(Context context) {
        File file = new File(path);
        name = file.getName();
        date = file.lastModified();
        // A folder's size is kept as 0. For a path that does not exist, File reports 0 for both
        // length and lastModified, so such an entry gets size 0 and date 0.
        size = file.isDirectory() ? 0 : file.length();
        directory = file.isDirectory();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileCategory category) {
        this.category = category;
    }

    public String getParentPath() {
        return new File(path).getParent();
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getSize() {
        return size;
    }

    public long getMediaSize() {
        return size;
    }

    public String getId() {
        return path;
    }

    public String getDate() {
        return FileItem.formatDate(date);
    }

    /**
     * Directories have no type, so isMediaFile is false for them. For a file the type is looked up
     * from the name, so calling setName can change the result.
     */
    public String getMimeType() {
        return directory ? null : MimeTypeResolver.getInstance().resolve(name);
    }

    public boolean isMediaFile() {
        String mime = getMimeType();
        return mime != null && (mime.startsWith("image") || mime.startsWith("video") || mime.startsWith("audio"));
    }

    /**
     * The folder's entries; an entry that cannot be listed gives none.
     */
    public ArrayList<FileEntry2> listFiles(boolean rootMode) {
        ArrayList<FileEntry2> children = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            // Each child inherits this entry's category and reads its own name, date, size and
            // kind from the disk in its constructor.
            for (File file : files) children.add(new FileEntry2(category, file.getPath()));
        }
        return children;
    }

    @Override
    public String toString() {
        return path;
    }
}
