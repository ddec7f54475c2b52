package app.fs;

import app.filesystem.BrowserParams;

/**
 * The video files of every folder.
 */
public class VideosBrowser extends CategoryBrowser {

    public VideosBrowser(BrowserParams params) {
        super(params, 1);
    }
}
