/*
 * Lists recently modified media files from MediaStore under a root built from the browser params.
 * On Android Q and later, the query asks for at most 100 rows sorted by DATE_MODIFIED in
 * descending order, newest first. Older versions take the selection and sort order for type code 9
 * from MediaStatsLoader. Rows whose files no longer exist are dropped by cursorToFiles, so fewer
 * items than queried can come back. listFiles forces state and type code 9 and clears any filter.
 */
package app.media2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import model.FileItem;
import app.files.ListRequest;

import app.filesystem.BrowserParams;

import app.tasks.ListState;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.util.ArrayList;

import app.media.MediaStatsLoader;

public class RecentFilesBrowser extends MediaStoreBrowser {
    public RecentFilesBrowser(BrowserParams params) {
        super(params);
        FileItem recentFiles = new FileItem()
                .setPath(params.getRootPath())
                .setId(params.getRootPath())
                .setName(AppConfig.getInstance().getString(R.string.recent_files))
                .setType(FileItem.Type.DIRECTORY)
                .setPermissions(params.getPermissions());
        super.setRoot(recentFiles);
    }
    @Override
    public String getTitle() {
        return AppConfig.getInstance().getString(R.string.recent_files);
    }
    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        Cursor c;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bundle queryArgs = new Bundle();
            // The limit and sort go through query arguments because this overload takes a Bundle
            // instead of a selection and sort string.
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 100);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.MediaColumns.DATE_MODIFIED});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            c = AppConfig.getInstance().getContentResolver().query(mediaUris.getContentUri(9), projection, queryArgs, null);
        } else {
            c = AppConfig.getInstance().getContentResolver().query(mediaUris.getContentUri(9), projection, MediaStatsLoader.buildSelection(9, null), null, mediaUris.getRecentFilesOrder100());
        }
        return super.cursorToFiles(c, parent);
    }

    @Override
    public ArrayList<FileItem> listFiles(ListRequest request) throws Exception {
        request.setState(ListState.of(9));
        request.setType(9);
        // The filter is cleared so that a search term cannot narrow this fixed recent list.
        request.setFilter(null);
        return super.listFiles(request);
    }
}
