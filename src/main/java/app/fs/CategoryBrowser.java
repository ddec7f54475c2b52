/*
 * Shows one MediaStore category as a flat collection. At the root it queries the content resolver
 * with the category's content URI and selection, newest first; any other folder goes to
 * MediaStoreBrowser's own listing. The category id is fixed at construction.
 */
package app.fs;

import android.database.Cursor;

import java.util.ArrayList;

import app.filesystem.BrowserParams;
import app.media.MediaStatsLoader;
import app.media2.MediaStoreBrowser;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;

/**
 * The files of one MediaStore category (MediaStatsLoader's ids) gathered from every folder.
 */
public class CategoryBrowser extends MediaStoreBrowser {
    private final int categoryId;

    public CategoryBrowser(BrowserParams params, int categoryId) {
        super(params);
        this.categoryId = categoryId;
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        if (!parent.equals(getRoot())) return super.listChildren(parent);
        // projection and mediaUris come from MediaStoreBrowser. Sorting by date_modified
        // descending puts the most recently changed files first.
        Cursor cursor = AppConfig.getInstance().getContentResolver().query(mediaUris.getContentUri(categoryId),
                projection, MediaStatsLoader.buildSelection(categoryId, null), null, "date_modified DESC");
        ArrayList<FileItem> items = cursorToFiles(cursor, parent);
        // Entries are tagged with this browser's location type so they are recognised as belonging
        // to it.
        for (FileItem item : items) item.setLocation(location.type);
        return items;
    }
}
