package app.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import model.FileItem;

/**
 * The last listing of each folder that a file system read. Every cache is registered, so a path
 * can be dropped from all of them at once.
 */
public class FileCache implements Serializable {
    private static final Map<FileCache, Boolean> caches = Collections.synchronizedMap(new WeakHashMap<>());
    private transient HashMap<String, ArrayList<FileItem>> listings = new HashMap<>();

    public FileCache() {
        caches.put(this, true);
    }

    public synchronized void put(FileItem folder, ArrayList<FileItem> items) {
        if (listings == null) listings = new HashMap<>();
        listings.put(folder.getPath(), new ArrayList<>(items));
    }

    public synchronized ArrayList<FileItem> get(FileItem folder) {
        return listings == null || folder == null ? null : listings.get(folder.getPath());
    }

    public synchronized void invalidate(FileItem folder) {
        if (listings != null && folder != null) listings.remove(folder.getPath());
    }

    /**
     * Drops the listing of the path and of its parent folder from every cache.
     */
    public static void removeEntry(String path) {
        String parent = new java.io.File(path).getParent();
        synchronized (caches) {
            for (FileCache cache : caches.keySet()) {
                synchronized (cache) {
                    if (cache.listings != null) {
                        cache.listings.remove(path);
                        cache.listings.remove(parent);
                    }
                }
            }
        }
    }
}
