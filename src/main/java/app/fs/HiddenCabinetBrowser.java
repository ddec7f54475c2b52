/*
 * Lists the hidden cabinet. At its root it reads the paths stored in the key-value database's
 * hidden table and shows each one that still exists on disk. Inside any of those folders it falls
 * back to the plain disk listing. Root entries keep their stored path as their original path.
 */
package app.fs;

import java.io.File;
import java.util.ArrayList;

import app.media2.FileLoader;
import app.storage.KeyValueDb;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;
import storage.StorageLocation;

/**
 * The hidden cabinet: the folders and files hidden behind the PIN that still exist.
 */
public class HiddenCabinetBrowser extends FileSystem {

    public HiddenCabinetBrowser(StorageLocation location) {
        super(location);
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        // Only the root comes from the database; opened subfolders are listed from disk.
        if (!parent.equals(getRoot())) return super.listChildren(parent);
        ArrayList<FileItem> items = new ArrayList<>();
        KeyValueDb db = new KeyValueDb(AppConfig.getInstance(), "KEY_VALUE_PAIR_DB");
        for (String path : db.getEntries(KeyValueDb.HIDDEN_TABLE)) {
            File file = new File(path);
            // Stored paths whose files no longer exist are left out of the list but stay in the
            // database.
            if (file.exists()) {
                items.add(FileLoader.loadFile(file, parent.getPermissions(), createEntry())
                        .setLocation(location.type).setOriginalPath(path));
            }
        }
        // The database is opened for each listing and closed once all its entries have been read.
        db.close();
        return items;
    }
}
