package errors;

import android.app.Activity;

import app.explorer.ui.ResourceUtils;
import app.fs.FileSystem;
import fileexplorer.filemanager.R;
import messages.MessageUtils;

/**
 * Tells the user that an operation on a file system failed, and why.
 */
public class ErrorReporter {

    public static void report(Activity activity, Exception error, FileSystem fileSystem) {
        MessageUtils.showError(activity, ResourceUtils.getString(R.string.unable_to_process_request), error.getMessage());
    }
}
