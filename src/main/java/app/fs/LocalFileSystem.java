package app.fs;

import storage.StorageLocation;

/**
 * The folders of a storage volume on the local disk.
 */
public class LocalFileSystem extends FileSystem {

    public LocalFileSystem(StorageLocation location) {
        super(location);
    }

    @Override
    public boolean showsFolderSize() {
        return true;
    }
}
