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

    public static synchronized void add(String path) {
        paths().add(path);
        KeyValueDb db = new KeyValueDb(AppConfig.getInstance(), "KEY_VALUE_PAIR_DB");
        db.addEntry(path, KeyValueDb.HIDDEN_TABLE);
        db.close();
    }

    public static synchronized boolean contains(String path) {
        return paths().contains(path);
    }
}
