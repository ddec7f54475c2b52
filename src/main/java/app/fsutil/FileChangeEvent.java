package app.fsutil;

import model.FileItem;

/**
 * Posted when a file in the list on screen was modified, deleted or created.
 */
public class FileChangeEvent {
    public enum Type {MODIFIED, DELETED, CREATED}

    private final Type type;
    private final FileItem file, previousFile;

    public FileChangeEvent(Type type, FileItem file, FileItem previousFile) {
        this.type = type;
        this.file = file;
        this.previousFile = previousFile;
    }

    public Type getType() {
        return type;
    }

    public FileItem getFile() {
        return file;
    }

    public FileItem getPreviousFile() {
        return previousFile;
    }
}
