/*
 * Copies a File's path, parent, name, size, modification time, type and hidden flag into the given
 * FileItem, using the path as its id as well.
 */
package app.media2;

import java.io.File;

import model.FileItem;

/**
 * Fills a file item from what the disk says about a file.
 */
public class FileLoader {

    public static FileItem loadFile(File file, String permissions, FileItem item) {
        // Folders get size 0 instead of File.length, whose value for a directory is unspecified.
        item.setId(file.getPath())
                .setPath(file.getPath())
                .setParentPath(file.getParent())
                .setName(file.getName())
                .setSize(file.isDirectory() ? 0 : file.length())
                .setLastModified(file.lastModified())
                .setPermissions(permissions)
                .setType(file.isDirectory() ? FileItem.Type.DIRECTORY : FileItem.Type.FILE)
                .setHidden(file.isHidden());
        return item;
    }
}
