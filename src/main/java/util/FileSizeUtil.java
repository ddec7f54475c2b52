package util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The bytes of a file, or of every file under a folder; 0 for null or a missing file. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** A size such as "1.5 MB" (units of 1024). */
    public static String formatSize(long size) {
        if (size <= 0) return "0 KB";
        int unit = Math.min((int) (Math.log(size) / Math.log(1024)), UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + UNITS[unit];
    }
}
