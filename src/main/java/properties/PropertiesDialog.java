/*
 * Shows a plain alert with an entry's name as its title and the entry's path, size and last change
 * time as lines of text. Both the size and the time are read from the local file at the path.
 */
package properties;

import android.content.Context;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.fs.FileSystem;
import fileexplorer.filemanager.R;
import model.FileItem;
import operations.FileEntry2;
import util.FileSizeUtil;

/**
 * The properties sheet of an entry: its name, path, size (a folder's with all it holds) and the
 * time it was last changed.
 */
public class PropertiesDialog {

    public static void show(Context context, FileSystem fileSystem, FileItem file) {
        show(context, file.getDisplayName(), file.getPath());
    }

    public static void show(Context context, FileSystem fileSystem, FileEntry2 entry) {
        show(context, entry.getName(), entry.getPath());
    }

    private static void show(Context context, String name, String path) {
        // Both public overloads end here with only a name and a path, so the entry is always read
        // as a local File.
        File file = new File(path);
        // The size is worked out on the calling thread before the dialog appears. A missing path
        // gives a lastModified of 0.
        String text = context.getString(R.string.properties_path) + ": " + path + "\n"
                + context.getString(R.string.properties_size) + ": " + Formatter.formatFileSize(context, FileSizeUtil.getFolderSize(file)) + "\n"
                + context.getString(R.string.properties_date) + ": "
                + FileItem.formatDate(file.lastModified());
        new AlertDialog.Builder(context).setTitle(name).setMessage(text).setPositiveButton(R.string.ok, null).show();
    }
}
