package app.media;

import android.os.Bundle;

import actions.FileActions;
import app.explorer.ui.FileListFragment;
import app.locations.FileLocation;
import storage.StorageLocation;

/**
 * The recent files page: a file list of the recently changed files.
 */
public class RecentFragment extends FileListFragment {

    public RecentFragment() {
        Bundle args = new Bundle();
        args.putParcelable("FILE_SYSTEM_STATE", FileActions.createFileSystem(new StorageLocation(FileLocation.RECENT_FILES, "/", null)));
        setArguments(args);
    }

    /**
     * The page lies on the back stack, above the screen that opened it: back from its first
     * folder returns there.
     */
    @Override
    public void leaveFragment() {
        mainActivity.popFragment();
    }
}
