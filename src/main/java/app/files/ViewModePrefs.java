package app.files;

import app.explorer.ui.FileListFragment;

/**
 * Whether the file lists show a grid or a list, as the user last chose.
 */
public class ViewModePrefs {

    public enum ViewMode {GRID, LIST}

    public static ViewMode getMode(FileListFragment fragment) {
        return ViewMode.valueOf(fragment.preferences.getString("view_mode", ViewMode.LIST.name()));
    }

    public static boolean isGrid(ViewMode mode) {
        return mode == ViewMode.GRID;
    }

    public static boolean isList(ViewMode mode) {
        return mode == ViewMode.LIST;
    }

    /**
     * Applies the mode to the fragment and, with remember, keeps it for the next lists.
     */
    public static void setMode(FileListFragment fragment, ViewMode mode, boolean remember) {
        if (fragment == null) return;
        fragment.viewMode = mode;
        if (remember) fragment.preferences.edit().putString("view_mode", mode.name()).apply();
    }
}
