package adapter;

import java.io.File;

/**
 * File helpers for the list adapters.
 */
public class FileUtils {

    /**
     * True for a dot-name, which the system treats as hidden.
     */
    public static boolean isHidden(File file) {
        return file.getName().startsWith(".");
    }
}
