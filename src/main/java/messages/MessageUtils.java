/*
 * Sends messages either to an alert shown through StorageUtils or to a toast. Dialogs are skipped
 * for an activity that is finishing, and toasts fall back to the application context when none is
 * given. showMessage does the same as showDialog, and showError the same as showSuccess.
 */
package messages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.fs.FileSystem;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

/**
 * Tells the user how something went: a dialog where the user must read it, a toast otherwise.
 */
public class MessageUtils {

    /**
     * Posted when a storage device is attached; the file list adds its file system.
     */
    public static class StorageAddedEvent {
        public FileSystem fileSystem;

        public StorageAddedEvent(FileSystem fileSystem) {
            this.fileSystem = fileSystem;
        }
    }

    public static void showDialog(Context context, String title, String message) {
        // Drops the dialog when the activity is finishing, since its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        StorageUtils.showAlertWithTitle(context, title, message);
    }

    public static void showMessage(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void showToast(int resId) {
        Toast.makeText(AppConfig.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String title, String message) {
        toast(context, title, message);
    }

    public static void showSuccess(Context context, String title, String message) {
        toast(context, title, message);
    }

    private static void toast(Context context, String title, String message) {
        // Joins the non-empty parts: title "Copy" with message "Done" gives "Copy: Done", and an
        // empty message shows the title alone.
        String text = TextUtils.isEmpty(message) ? title : TextUtils.isEmpty(title) ? message : title + ": " + message;
        Toast.makeText(context != null ? context : AppConfig.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
