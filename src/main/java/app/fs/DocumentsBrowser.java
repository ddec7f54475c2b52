package app.fs;

import app.filesystem.BrowserParams;

/**
 * The documents of every folder.
 */
public class DocumentsBrowser extends CategoryBrowser {

    public DocumentsBrowser(BrowserParams params) {
        super(params, 4);
    }
}
