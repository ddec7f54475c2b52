package volumes;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.media.CategoryStats;

import fileexplorer.filemanager.R;

/**
 * One storage volume: its root path, whether it is removable, and its space.
 */
public class QueryParams implements Serializable {
    private final String path;
    private final boolean external;
    private final String description;
    /**
     * Category stats given with the volume; MediaStatsLoader returns them instead of querying.
     */
    public List<CategoryStats> categories;

    public QueryParams(String path, boolean external, String description) {
        this.path = path;
        this.external = external;
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * True for the removable volume, whose apps MediaStatsLoader counts as installed on external
     * storage.
     */
    public boolean isSystem() {
        return external;
    }

    public long getTotalBytes() {
        return new File(path).getTotalSpace();
    }

    public long getUsedBytes() {
        File file = new File(path);
        return file.getTotalSpace() - file.getFreeSpace();
    }

    public int getIconRes() {
        return external ? R.drawable.ic_sd_storage : R.drawable.ic_phone_storage;
    }
}
