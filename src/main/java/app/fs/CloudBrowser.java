package app.fs;

import storage.StorageLocation;

/**
 * A cloud drive's folders. The app signs in to none, so none is opened.
 */
public abstract class CloudBrowser extends FileSystem {

    protected CloudBrowser(StorageLocation location) {
        super(location);
    }
}
