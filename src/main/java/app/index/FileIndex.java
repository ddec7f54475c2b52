package app.index;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import media.MediaScanTask;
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
        MediaScanTask.scanPath(AppConfig.getInstance(), item.getPath());
    }
}
