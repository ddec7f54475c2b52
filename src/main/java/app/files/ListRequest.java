package app.files;

import app.tasks.ListState;
import model.FileItem;

/**
 * What a listing asks a file system for: a folder, whether to read it again, and a name filter.
 */
public class ListRequest {
    private final FileItem folder;
    private final boolean refresh;
    private String filter;

    public ListRequest(FileItem folder, boolean refresh, String filter) {
        this.folder = folder;
        this.refresh = refresh;
        this.filter = filter;
    }

    public FileItem getFolder() {
        return folder;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The media browsers tag the request with their category; nothing reads it.
     */
    public void setType(int type) {
    }

    public void setState(ListState state) {
    }
}
