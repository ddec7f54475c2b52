package base;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.StorageUtils;

/**
 * Base activity of the settings screens.
 */
public class SettingsActivityBase extends AppCompatActivity {

    /**
     * The name of the chosen theme, "dark_theme" or "light_theme".
     */
    public String getCurrentTheme() {
        return StorageUtils.getThemeName();
    }
}
