package app.explorer.ui;

import android.os.Build;

public class VersionUtil {

    /** Context.getCodeCacheDir() is there from Android 5.0. */
    public static boolean supportsCodeCache() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** StorageManager.ACTION_CLEAR_APP_CACHE is there from Android 11. */
    public static boolean supportsClearCacheIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
