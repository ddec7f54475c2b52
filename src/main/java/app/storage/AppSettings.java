package app.storage;

import android.content.SharedPreferences;

/**
 * The settings that the main screen was opened with. Nothing reads them, so none are kept.
 */
public class AppSettings {

    public AppSettings(SharedPreferences preferences) {
    }
}
