package filesystems;

import app.fs.FileSystem;
import storage.StorageLocation;

/**
 * The folders of a shared network folder. The app connects to none, so none is opened.
 */
public abstract class SmbFileSystem extends FileSystem {

    protected SmbFileSystem(StorageLocation location) {
        super(location);
    }
}
