package app.media;

import java.io.Serializable;

import app.storage.FileCategory;

/**
 * What a search looks for: a name, and whether to look in one category.
 */
public class SearchBean implements Serializable {
    public boolean byCategory;
    public FileCategory category;
    public String query;
}
