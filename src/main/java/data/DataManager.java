package data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.KeyValueDb;
import records.RecycleBinItem;

/**
 * Remembers where each entry moved to the recycle bin came from.
 */
public class DataManager {
    private final KeyValueDb db;

    private DataManager(Context context) {
        db = new KeyValueDb(context, "KEY_VALUE_PAIR_DB");
    }

    public static DataManager create(Context context) {
        return new DataManager(context);
    }

    public void addItem(String originalPath) {
        db.addEntry(originalPath, KeyValueDb.RECYCLE_TABLE);
    }

    public List<RecycleBinItem> getRecycleBinItems() {
        List<RecycleBinItem> items = new ArrayList<>();
        for (String path : db.getEntries(KeyValueDb.RECYCLE_TABLE)) items.add(new RecycleBinItem(path));
        return items;
    }

    /**
     * Where an entry of the bin came from: the latest record of that name, or null.
     */
    public String findOriginalPath(String name) {
        for (RecycleBinItem item : getRecycleBinItems()) {
            if (new File(item.getOriginalPath()).getName().equals(name)) return item.getOriginalPath();
        }
        return null;
    }

    /**
     * Forgets where an entry of the bin came from. The id is the entry's path in the bin (the list's
     * id) or the path it came from; both end in the entry's name, so the record removed is the one
     * that findOriginalPath finds for that name.
     */
    public void removeItem(String id) {
        String originalPath = findOriginalPath(new File(id).getName());
        if (originalPath != null) db.removeEntry(originalPath, KeyValueDb.RECYCLE_TABLE);
    }
}
