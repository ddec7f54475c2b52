package files;

import android.content.Context;

import java.io.File;

import app.storage.FileCategory;
import operations.FileEntry2;

/**
 * Makes entries for files on the disk or on an OTG device.
 */
public class FileFactory {

    /**
     * The entry of an existing file, or null when it is gone.
     */
    public static FileEntry2 createEntry(File file, boolean rootMode) {
        return file.exists() ? new FileEntry2(FileCategory.FILE, file.getPath()) : null;
    }

    public static FileEntry2 createOtgEntry(String path, Context context, boolean rootMode) {
        return new FileEntry2(FileCategory.OTG, path);
    }
}
