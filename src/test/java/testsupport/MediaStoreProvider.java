/*
 * Serves media rows from an in-memory SQLite database under the media store authority, for tests
 * that read media through a content resolver. install registers the provider. onCreate builds a
 * files table plus one view each for image, video and audio rows, chosen by mime prefix. add
 * writes a real file and inserts its row, and query picks the view from the uri path. Updates
 * write to the files table, so the views show the change at once.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The tests' media store: the rows a test adds, kept in SQLite and served under the "media"
 * authority as the device's media store would, with a view per media table.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Set by onCreate, which runs while the provider is installed, before add or query can be
     * called.
     */
    private SQLiteDatabase db;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held in memory, so its rows last only as long as this
        // provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER,"
                + " mime_type TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT, date_taken INTEGER)");
        for (String kind : new String[]{"image", "video", "audio"}) {
            // Each view is a filter over files: for example, mime type image/png matches 'image/%'
            // and shows in the image view, and no rows are copied.
            db.execSQL("CREATE VIEW " + kind + " AS SELECT * FROM files WHERE mime_type LIKE '" + kind + "/%'");
        }
        return true;
    }

    /**
     * Writes a file of the size at the path and adds its row.
     */
    public File add(String path, int size, String mime, long modifiedSeconds) throws Exception {
        File file = TestFiles.write(new File(path), size);
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("_size", size);
        row.put("date_modified", modifiedSeconds);
        row.put("mime_type", mime);
        row.put("title", file.getName());
        // The bucket is keyed by the hash of the parent folder's path, written as text, so files
        // in one folder share a bucket.
        row.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        row.put("bucket_display_name", file.getParentFile().getName());
        db.insert("files", null, row);
        return file;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // Chosen by a segment of the uri path: for example, .../images/media reads the image view,
        // and a uri with none of the three segments reads the whole files table.
        return path.contains("/images/") ? "image" : path.contains("/video/") ? "video"
                : path.contains("/audio/") ? "audio" : "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, arguments and sort order are passed straight through, with no grouping.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates go to the files table whatever the uri, and the views show the change.
        return db.update("files", values, selection, args);
    }
}
