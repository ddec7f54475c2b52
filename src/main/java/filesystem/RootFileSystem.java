package filesystem;

import app.fs.FileSystem;
import storage.StorageLocation;

/**
 * A file system that works with root rights. Root mode stays off on the devices the app runs on
 * (modes.FileOperationMode), so none is made.
 */
public abstract class RootFileSystem extends FileSystem {

    protected RootFileSystem(StorageLocation location) {
        super(location);
    }
}
