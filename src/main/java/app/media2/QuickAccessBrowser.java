/*
 * Shows a quick access view of paths recorded in the HISTORY_TABLE of a key-value store, each
 * loaded from disk as a file item. The constructor builds the root item and opens the store, and
 * close releases the store after the base close. Moves are refused. listFiles forces state and
 * type code 8 with no filter. Delete always removes the history entry, but deletes the real file
 * only when the item carries a DELETE_FILE extra.
 */
package app.media2;

import model.FileItem;
import app.files.ListRequest;

import app.filesystem.BrowserParams;

import app.tasks.ListState;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import app.storage.KeyValueDb;

import java.io.File;
import java.util.ArrayList;

public class QuickAccessBrowser extends MediaStoreBrowser {

    KeyValueDb historyDb ;
    public QuickAccessBrowser(BrowserParams params) {
        super(params);
        FileItem quickAccess = new FileItem()
                .setPath(params.getRootPath())
                .setId(params.getRootPath())
                .setName(AppConfig.getInstance().getString(R.string.quick_access))
                .setType(FileItem.Type.DIRECTORY)
                .setPermissions(params.getPermissions());
        super.setRoot(quickAccess);
        historyDb = new KeyValueDb(AppConfig.getInstance(), "KEY_VALUE_PAIR_DB");
    }

    @Override
    public String getTitle() {
        return AppConfig.getInstance().getString(R.string.quick_access);
    }
    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        ArrayList<String> historyPaths = historyDb.getEntries("HISTORY_TABLE");
        ArrayList<FileItem> files = new ArrayList<>();
        for (String path : historyPaths) {
            File file = new File(path);
            // The path "/" and paths that no longer exist are skipped, so stale history entries
            // are hidden without being removed.
            if (!path.equals("/") && file.exists()) {
                FileItem fileItem = new FileItem();
                // Each item is filled from the file on disk and takes its permissions from parent.
                FileLoader.loadFile(file, parent.getPermissions(), fileItem);
                files.add(fileItem);
            }
        }
        return files;
    }

    @Override
    public boolean move(FileItem srcFileItem, FileItem destFileItem, boolean force) throws Exception {
        throw ESException.accessDenied();
    }

    @Override
    public ArrayList<FileItem> listFiles(ListRequest request) throws Exception {
        request.setState(ListState.of(8));
        request.setType(8);
        request.setFilter(null);
        return super.listFiles(request);
    }


    @Override
    public void close() {
        super.close();
        if (historyDb != null) {
            historyDb.close();
        }
    }


    @Override
    public void delete(FileItem fileItem, boolean recursive, boolean force) throws Exception {
        if (fileItem.getExtra("DELETE_FILE", null) != null) {
            super.delete(fileItem, recursive, force);
        }
        // This runs whether or not the file was deleted, so deleting from this view without the
        // extra only forgets the entry.
        historyDb.removeEntry(fileItem.getPath(), "HISTORY_TABLE");
    }
}
