package util;

import android.content.Context;
import android.content.SharedPreferences;

/** The junk cleaner's own stored values (the time of the last clean). */
public class CachePrefs {

    private final SharedPreferences preferences;

    private CachePrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("junk_cache_prefs", Context.MODE_PRIVATE);
    }

    // The framework keeps one SharedPreferences per name, so every instance sees the same values.
    public static CachePrefs getInstance(Context context) {
        return new CachePrefs(context);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
