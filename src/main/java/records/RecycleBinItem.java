package records;

import java.io.File;

import app.storage.FileCategory;
import operations.FileEntry2;

/**
 * An entry in the recycle bin and the path it was moved from.
 */
public class RecycleBinItem {
    private final String originalPath;

    public RecycleBinItem(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * The entry of its copy in the bin.
     */
    public FileEntry2 toFileEntry(File binCopy) {
        return new FileEntry2(FileCategory.FILE, binCopy.getPath());
    }
}
