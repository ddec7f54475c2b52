package navigation;

import app.nav.NavigationHistory;
import storage.StorageLocation;

/**
 * A place to open: a location and the path of folders, perhaps ending in a file, inside it.
 */
public class NavigationTarget {
    public StorageLocation location;
    public NavigationHistory path;
}
