/*
 * Builds a context whose resources use a chosen language and makes that language the default
 * locale; the constructor keeps nothing, so each call stands alone.
 */
package helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to the app's resources.
 */
public class LocaleHelper {

    public LocaleHelper(Context context) {
    }

    public Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // A copy is changed, so the passed context keeps its own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
