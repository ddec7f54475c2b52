/*
 * Keeps opened file systems in order, with the last one current. push appends on top, and add
 * inserts at the bottom without changing the current one. pop and current return null when the
 * stack is empty.
 */
package app.ops;

import java.util.ArrayList;

import app.fs.FileSystem;

/**
 * The file systems a file list has opened; the last one is shown.
 */
public class FileSystemStack {
    private final ArrayList<FileSystem> items = new ArrayList<>();

    /**
     * Matches by equals and returns the stored instance equal to the argument, or null.
     */
    public FileSystem find(FileSystem fileSystem) {
        int index = items.indexOf(fileSystem);
        return index >= 0 ? items.get(index) : null;
    }

    public void remove(FileSystem fileSystem) {
        items.remove(fileSystem);
    }

    public void push(FileSystem fileSystem) {
        items.add(fileSystem);
    }

    public void add(FileSystem fileSystem) {
        items.add(0, fileSystem);
    }

    public FileSystem current() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public FileSystem pop() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    public void clear() {
        items.clear();
    }
}
