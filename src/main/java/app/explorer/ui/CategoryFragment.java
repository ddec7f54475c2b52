package app.explorer.ui;

/**
 * A file list of one category page; back from it returns to the dashboard.
 */
public class CategoryFragment extends FileListFragment {
}
