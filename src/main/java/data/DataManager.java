package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import records.RecycleBinItem;

/**
 * Remembers where each entry moved to the recycle bin came from.
 */
public class DataManager {
    private final SharedPreferences origins;

    private DataManager(Context context) {
        origins = context.getSharedPreferences("RECYCLE_BIN", Context.MODE_PRIVATE);
    }

    public static DataManager create(Context context) {
        return new DataManager(context);
    }

    /**
     * Keeps the path an entry came from under the entry's own path in the bin.
     */
    public void addItem(String path, String originalPath) {
        origins.edit().putString(path, originalPath).apply();
    }

    public List<RecycleBinItem> getRecycleBinItems() {
        List<RecycleBinItem> items = new ArrayList<>();
        for (Object originalPath : origins.getAll().values()) items.add(new RecycleBinItem((String) originalPath));
        return items;
    }

    /**
     * Where the entry at this path in the bin came from, or null.
     */
    public String findOriginalPath(String path) {
        return origins.getString(path, null);
    }

    /**
     * Forgets where the entry at this path in the bin (the list's id) came from.
     */
    public void removeItem(String path) {
        origins.edit().remove(path).apply();
    }
}
