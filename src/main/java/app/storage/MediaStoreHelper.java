package app.storage;

import android.app.Activity;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks the media store to read a folder and its files again, e.g. after a .nomedia file was added.
 */
public class MediaStoreHelper {

    public static void rescan(String path, Activity activity) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        File[] children = new File(path).listFiles();
        if (children != null) for (File child : children) paths.add(child.getPath());
        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths.toArray(new String[0]), null, null);
    }
}
