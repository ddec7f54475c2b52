package app.storage;

import java.util.HashSet;
import java.util.Set;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

/**
 * The folders hidden behind the PIN, which the file lists leave out. They are kept in the app's
 * key-value database.
 */
public class HiddenPaths {
    private static Set<String> paths;

    private static synchronized Set<String> paths() {
        if (paths == null) {
            KeyValueDb db = new KeyValueDb(AppConfig.getInstance(), "KEY_VALUE_PAIR_DB");
            paths = new HashSet<>(db.getEntries(KeyValueDb.HIDDEN_TABLE));
            db.close();
        }
        return paths;
    }

    /**
     * Adds a path that the caller has already recorded in the database.
     */
    public static synchronized void add(String path) {
        paths().add(path);
    }

    public static synchronized boolean contains(String path) {
        return paths().contains(path);
    }
}
