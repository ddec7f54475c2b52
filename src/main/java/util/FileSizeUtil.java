package util;

import android.text.format.Formatter;

import java.io.File;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

public class FileSizeUtil {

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

    /** A size such as "1.5 MB", as the rest of the app shows sizes (Formatter.formatFileSize). */
    public static String formatSize(long size) {
        return Formatter.formatFileSize(AppConfig.getInstance(), size);
    }
}
