package app.explorer.ui;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

/**
 * Reads the app's strings where no context is at hand.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppConfig.getInstance().getString(resId);
    }
}
