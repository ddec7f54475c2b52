package app.index;

import android.media.MediaScannerConnection;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;

/**
 * Tells the media store about a new or changed file, so the category views show it.
 */
public class FileIndex {
    private static FileIndex instance;

    public static synchronized FileIndex getInstance() {
        if (instance == null) instance = new FileIndex();
        return instance;
    }

    public void index(FileItem item) {
        MediaScannerConnection.scanFile(AppConfig.getInstance(), new String[]{item.getPath()}, null, null);
    }
}
