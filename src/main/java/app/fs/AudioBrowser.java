package app.fs;

import app.filesystem.BrowserParams;

/**
 * The audio files of every folder.
 */
public class AudioBrowser extends CategoryBrowser {

    public AudioBrowser(BrowserParams params) {
        super(params, 0);
    }
}
