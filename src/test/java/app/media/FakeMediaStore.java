package app.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * MediaStore for tests (Robolectric has none): one table per content URI ("file", "images",
 * "video", "audio") with the rows a test adds, queried with the selection, sort, limit and offset
 * that MediaProvider honours.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"file", "images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER,"
                    + " date_modified INTEGER, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT)");
        }
        return true;
    }

    /** Adds a row for the file under the URI, modified at the given second. */
    public static void add(Uri uri, File file, long dateModified) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", file.getName());
        row.put("_size", file.length());
        row.put("date_modified", dateModified);
        row.put("bucket_id", file.getParent());
        row.put("bucket_display_name", file.getParentFile().getName());
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle query, CancellationSignal signal) {
        String[] sortColumns = query.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        String sort = sortColumns == null ? null : sortColumns[0]
                + (query.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : "");
        String limit = query.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? query.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + query.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        return db.query(table(uri), projection, query.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                query.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, sort, limit);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
