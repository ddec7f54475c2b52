package app.explorer.ui;

import android.os.Bundle;

import actions.FileActions;
import app.locations.FileLocation;
import storage.StorageLocation;

/**
 * The quick access page: a file list of the places opened before.
 */
public class BookmarksFragment extends FileListFragment {

    public BookmarksFragment() {
        Bundle args = new Bundle();
        args.putParcelable("FILE_SYSTEM_STATE", FileActions.createFileSystem(new StorageLocation(FileLocation.QUICK_ACCESS, "/", null)));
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
