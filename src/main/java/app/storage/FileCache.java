package app.storage;

import model.FileItem;

/**
 * Where the file list drops a folder's listing before it reads it again. No listing is kept, as
 * every listing is read from disk, so there is nothing to drop.
 */
public class FileCache {

    public void invalidate(FileItem folder) {
    }

    /**
     * Called with a path that was renamed away; nothing is kept for it.
     */
    public static void removeEntry(String path) {
    }
}
