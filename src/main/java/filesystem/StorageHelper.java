package filesystem;

import android.content.Context;

import java.io.File;

import androidx.core.content.ContextCompat;

/**
 * Tells where a file lies and whether the app may write there.
 */
public class StorageHelper {

    /**
     * True when the file lies on a removable card rather than on the primary storage.
     */
    public static boolean isOnExtSdCard(File file, Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String root = dirs[i].getPath().split("/Android/")[0];
            if (file.getPath().startsWith(root)) return true;
        }
        return false;
    }

    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        return isWritable(new File(folder, "DummyFile"));
    }

    /**
     * Tries to make and remove the file.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            if (!existed && !file.createNewFile()) return false;
            return file.canWrite();
        } catch (Exception e) {
            return false;
        } finally {
            if (!existed) file.delete();
        }
    }
}
