package app.files;

import java.io.Serializable;

import model.FileItem;

/**
 * A running search in a file system: the folder it started from and the text it looks for.
 */
public class SearchState implements Serializable {
    private final FileItem root;
    private final String query;

    public SearchState(FileItem root, String query) {
        this.root = root;
        this.query = query;
    }

    public FileItem getRoot() {
        return root;
    }

    public String getQuery() {
        return query;
    }
}
