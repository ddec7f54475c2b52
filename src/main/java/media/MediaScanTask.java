package media;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.util.ArrayList;

import operations.FileEntry2;

/**
 * Asks the media store to read entries again after they changed on disk. The scanner reads a
 * folder with what lies below it, and drops the rows of entries that are gone.
 */
public class MediaScanTask extends AsyncTask<ArrayList<FileEntry2>, Void, Void> {
    private final Context context;

    public MediaScanTask(ContentResolver resolver, Context context, boolean recursive) {
        this.context = context.getApplicationContext();
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(ArrayList<FileEntry2>... lists) {
        for (ArrayList<FileEntry2> list : lists) {
            for (FileEntry2 entry : list) scanPath(context, entry.getPath());
        }
        return null;
    }

    public static void scanPath(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
