package app.storage;

import android.content.SharedPreferences;

/**
 * The settings that the main screen was opened with.
 */
public class AppSettings {
    private final SharedPreferences preferences;

    public AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
