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

    /**
     * The page lies on the back stack, above the screen that opened it: back from its first
     * folder returns there.
     */
    @Override
    public void leaveFragment() {
        mainActivity.popFragment();
    }
}
