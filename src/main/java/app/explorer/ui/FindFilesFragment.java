package app.explorer.ui;

import android.os.Bundle;

/**
 * The find files page: internal storage with its search open.
 */
public class FindFilesFragment extends FileListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DashboardFragment.searchRequested = true;
        super.onCreate(savedInstanceState);
    }
}
