package filesystems;

import app.fs.LocalFileSystem;
import storage.StorageLocation;

/**
 * The folders of a storage on a USB device.
 */
public class UsbFileSystem extends LocalFileSystem {

    public UsbFileSystem(StorageLocation location) {
        super(location);
    }
}
