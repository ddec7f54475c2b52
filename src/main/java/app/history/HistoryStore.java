package app.history;

import app.storage.KeyValueDb;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;

/**
 * The history of files and folders made or opened in the app, which quick access lists.
 */
public class HistoryStore {
    private static HistoryStore instance;

    public static synchronized HistoryStore getInstance() {
        if (instance == null) instance = new HistoryStore();
        return instance;
    }

    public void addFile(FileItem item) {
        add(item.getPath());
    }

    public void addFolder(FileItem item) {
        add(item.getPath());
    }

    public void add(String path) {
        KeyValueDb db = new KeyValueDb(AppConfig.getInstance(), "KEY_VALUE_PAIR_DB");
        db.addEntry(path, KeyValueDb.HISTORY_TABLE);
        db.close();
    }
}
