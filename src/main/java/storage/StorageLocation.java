package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;

import app.locations.FileLocation;
import model.FileItem;
import volumes.QueryParams;

/**
 * A place that a file system shows: its kind, its root path and, for a storage, the volume. It is
 * also a folder that downloads and extractions write into.
 */
public class StorageLocation implements Serializable {
    public FileLocation type;
    public String path;
    public QueryParams volume;
    private String title;
    private FileItem selected;

    public StorageLocation(FileLocation type, String path, QueryParams volume) {
        this.type = type;
        this.path = path;
        this.volume = volume;
    }

    public FileLocation getLocation() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Remembers the folder that the work targets, below the root path.
     */
    public void select(FileItem item) {
        selected = item;
    }

    public boolean isUnavailable() {
        return path == null || !new File(path).isDirectory();
    }

    public Object getTargetDirectory(FileItem item) {
        return selected != null && selected.isDirectory() ? new File(selected.getPath()) : new File(path);
    }

    public Object getTargetFile(FileItem item) {
        return new File((File) getTargetDirectory(item), item.getDisplayName());
    }

    /**
     * True when the target already holds a file of the item's name and size.
     */
    public boolean isDownloaded(FileItem item) {
        File target = (File) getTargetFile(item);
        return target.isFile() && target.length() == item.getSize();
    }

    public InputStream openInputStream(FileItem item) throws Exception {
        String source = item.getPath();
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return new java.net.URL(source).openStream();
        }
        return new FileInputStream(source);
    }
}
