package app.nav;

import java.io.Serializable;
import java.util.LinkedList;

import model.FileItem;

/**
 * The folders opened in one file system, from its root to the current folder.
 */
public class NavigationHistory implements Serializable {
    public LinkedList<FileItem> items = new LinkedList<>();

    public FileItem getCurrent() {
        return items.peekLast();
    }

    public FileItem last() {
        return items.peekLast();
    }

    public void push(FileItem item) {
        items.remove(item);
        items.add(item);
    }

    public FileItem pop() {
        return items.pollLast();
    }

    public void removeLast() {
        items.pollLast();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public LinkedList<FileItem> getItems() {
        return items;
    }

    /**
     * Goes back to an item on the path, dropping the ones after it.
     */
    public void moveTo(FileItem item) {
        while (!items.isEmpty() && !items.getLast().equals(item)) {
            items.removeLast();
        }
    }
}
