package files;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.explorer.ui.FileListFragment;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;

/**
 * Orders listings: folders first, then by name, size or date in the chosen direction. The last
 * chosen order is kept and applied to every later listing.
 */
public class FileSorter {

    /**
     * field: 0 name, 1 size, 2 date; direction: 1 ascending, -1 descending.
     */
    public static class SortOrder {
        final int field, direction;

        public SortOrder(int field, int direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    public static SortOrder current() {
        return new SortOrder(AppConfig.getPreferences().getInt("sort_field", 0),
                AppConfig.getPreferences().getInt("sort_direction", 1));
    }

    /**
     * Sorts the fragment's listing and, with remember, keeps the order for later listings.
     */
    public static void sort(FileListFragment fragment, SortOrder order, boolean remember) {
        if (remember) {
            AppConfig.getPreferences().putInt("sort_field", order.field);
            AppConfig.getPreferences().putInt("sort_direction", order.direction);
        }
        if (fragment != null && fragment.files != null) sort(fragment.files, order);
    }

    public static void sort(List<FileItem> items, SortOrder order) {
        Comparator<FileItem> byField;
        if (order.field == 1) byField = Comparator.comparingLong(FileItem::getSize);
        else if (order.field == 2) byField = Comparator.comparingLong(FileItem::getLastModified);
        else byField = (a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
        Comparator<FileItem> directed = order.direction < 0 ? byField.reversed() : byField;
        Collections.sort(items, Comparator.comparing((FileItem item) -> !item.isDirectory()).thenComparing(directed));
    }
}
