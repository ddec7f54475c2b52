package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: the default shared preferences, which the settings screens write too.
 */
public class Preferences {
    private final Context context;
    private SharedPreferences store;

    public Preferences(Context context) {
        this.context = context;
    }

    /**
     * Opens the stored values; the getters and setters open them on first use as well.
     */
    public Preferences load() {
        store = PreferenceManager.getDefaultSharedPreferences(context);
        return this;
    }

    private SharedPreferences store() {
        return store != null ? store : load().store;
    }

    public String getString(String key, String def) {
        return store().getString(key, def);
    }

    public void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return store().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return store().getLong(key, def);
    }

    public void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return store().getInt(key, def);
    }

    public void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        store().edit().remove(key).apply();
    }
}
