/*
 * Lists the bin folder as a file system rooted there, and sets each listed entry's original path
 * to its own path.
 */
package app.fs;

import java.io.File;
import java.util.ArrayList;

import app.storage.StorageUtils;
import model.FileItem;
import storage.StorageLocation;

/**
 * The recycle bin: the entries moved into the app's bin folder.
 */
public class RecycleBinBrowser extends FileSystem {

    public RecycleBinBrowser(StorageLocation location) {
        super(location);
    }

    @Override
    protected FileItem createRootItem() {
        // Makes the bin folder if it is absent and points the location at it before the base class
        // builds the root item.
        new File(StorageUtils.recycleBinPath).mkdirs();
        location.path = StorageUtils.recycleBinPath;
        return super.createRootItem();
    }

    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        ArrayList<FileItem> items = super.listChildren(parent);
        for (FileItem item : items) item.setOriginalPath(item.getPath());
        return items;
    }
}
