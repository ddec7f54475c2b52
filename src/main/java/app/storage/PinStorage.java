package app.storage;

import android.content.Context;

/**
 * Keeps the lock PIN in the app's private preferences.
 */
public class PinStorage {

    private static final String FILE = "pin_storage";
    private static final String KEY_PIN = "pin";

    public static void save(Context context, String pin) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_PIN, pin).apply();
    }

    /**
     * Returns null while no PIN has been saved.
     */
    public static String load(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_PIN, null);
    }
}
