package app.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Loads installed apps' icons. The Application creates it once, so the static lookup has a context. */
public class IconLoader {

    private static Context context;

    public IconLoader(Context context) {
        IconLoader.context = context.getApplicationContext();
    }

    /** The icon of the package, or null when no such package is installed. */
    public static Drawable getIcon(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
