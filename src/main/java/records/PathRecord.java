package records;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of the app's lists: a path, or several for a group of entries.
 */
public class PathRecord {
    private final List<String> paths = new ArrayList<>();

    public void setPath(String path) {
        paths.clear();
        paths.add(path);
    }

    public void add(String path) {
        paths.add(path);
    }

    public String getPath() {
        return paths.isEmpty() ? null : paths.get(0);
    }
}
