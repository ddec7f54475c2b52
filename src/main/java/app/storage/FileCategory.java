package app.storage;

/**
 * The kind of an entry that rename, search and media scans act on.
 */
public enum FileCategory {
    FILE, UNKNOWN, SMB, OTG, BUCKET_IMAGE, BUCKET_VIDEO;

    /**
     * The category stored as an ordinal, UNKNOWN for a value out of range.
     */
    public static FileCategory getOpenMode(int ordinal) {
        FileCategory[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UNKNOWN;
    }
}
