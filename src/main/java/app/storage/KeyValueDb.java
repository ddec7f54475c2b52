package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.FileItem;
import records.PathRecord;

/**
 * The app's small key-value database: one table of values per list (history, hidden folders),
 * each value once.
 */
public class KeyValueDb extends SQLiteOpenHelper {
    public static final String HISTORY_TABLE = "HISTORY_TABLE";
    public static final String HIDDEN_TABLE = "HIDDEN_TABLE";

    public KeyValueDb(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A listing on a worker thread and the main thread may both create a new database at once.
        for (String table : new String[]{HISTORY_TABLE, HIDDEN_TABLE}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (value TEXT PRIMARY KEY, time INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The table's values, the latest first.
     */
    public ArrayList<String> getEntries(String table) {
        ArrayList<String> values = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"value"}, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    public void addEntry(String value, String table) {
        ContentValues row = new ContentValues();
        row.put("value", value);
        row.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeEntry(String value, String table) {
        getWritableDatabase().delete(table, "value = ?", new String[]{value});
    }

    /**
     * Records an opened file in the history that quick access lists.
     */
    public void add(FileItem item) {
        addEntry(item.getPath(), HISTORY_TABLE);
    }

    /**
     * Records a folder hidden behind the PIN.
     */
    public void insert(PathRecord record) {
        addEntry(record.getPath(), HIDDEN_TABLE);
    }

    /**
     * Called with the paths of an entry taken out of the hidden cabinet. Nothing lists them (the
     * recent views read the media store), so they are not kept.
     */
    public void addRecent(PathRecord record) {
    }

    /**
     * The folders hidden behind the PIN.
     */
    public List<PathRecord> loadItems() {
        List<PathRecord> items = new ArrayList<>();
        for (String path : getEntries(HIDDEN_TABLE)) {
            PathRecord record = new PathRecord();
            record.setPath(path);
            items.add(record);
        }
        return items;
    }
}
