package app.filesystem;

import storage.StorageLocation;

/**
 * What a browser is built from: its location, whose path is the root.
 */
public class BrowserParams {
    private final StorageLocation location;

    public BrowserParams(StorageLocation location) {
        this.location = location;
    }

    public StorageLocation getLocation() {
        return location;
    }

    public String getRootPath() {
        return location.path;
    }

    public String getPermissions() {
        return "rw";
    }
}
