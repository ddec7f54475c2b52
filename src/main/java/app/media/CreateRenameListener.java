/*
 * Receives the outcome callbacks of a rename started by MainNavigator.renameFile and turns each
 * into UI work on the activity's thread. On success it shows a toast unless silent, moves
 * media-store rows for image or video folders, and scans the old and new paths; the scan client
 * then broadcasts "loadlist". On failure it broadcasts "loadlist" at once and shows a failure
 * toast. The access, invalid-name and exists cases go to small Runnables or to toasts.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import app.storage.FileCategory;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.File;
import java.util.Objects;

import operations.FileEntry2;
import operations.FileOperations;

class CreateRenameListener implements FileOperations.Callback {
    final MainNavigator mainNavigator;
    final Activity activity;
    final boolean silent;
    final String newPath;
    final String oldPath;

    CreateRenameListener(MainNavigator mainNavigator, Activity activity, boolean silent,
                         String newPath, String oldPath) {
        this.mainNavigator = mainNavigator;
        this.activity = activity;
        this.silent = silent;
        this.newPath = newPath;
        this.oldPath = oldPath;
    }

    /**
     * Reached only through onComplete, already on the UI thread, so runOnUiThread here runs
     * onRenamed at once, before the scan starts.
     */
    private void handleResult(boolean result, Activity activity, boolean silent, FileEntry2 fe,
                              String newPath, String oldPath) {
        if (result) {
            activity.runOnUiThread(() -> onRenamed(silent, activity, fe, newPath, oldPath));
            // Old path first, then new; the scan client broadcasts "loadlist" once per completed
            // path, so a successful rename reloads the list twice.
            final String[] paths = new String[]{oldPath, newPath};
            MediaScannerConnection.scanFile(MainNavigator.activity, paths, null, new CreateRenameScanClient(this));
        } else {
            // A failure reloads the list right away through the same broadcast and then shows the
            // failure toast.
            Intent intent = new Intent("loadlist");
            MainNavigator.activity.sendBroadcast(intent);
            activity.runOnUiThread(new CreateRenameFailedTask(this, activity));
        }
    }

    /**
     * Media-store rows are updated only for image and video buckets, and only when the new path is
     * a folder. Each direct child's DATA row is moved from the old folder to the new one. Example:
     * old /sd/A, new /sd/B, child x.jpg: the row whose DATA is /sd/A/x.jpg is set to /sd/B/x.jpg.
     * Nested subfolders are not walked.
     */
    private static void onRenamed(boolean silent, Activity activity, FileEntry2 fe,
                                  String newPath, String oldPath) {
        if (!silent) {
            Toast.makeText(activity, activity.getString(R.string.renamed_successfully),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        if (fe.category == FileCategory.BUCKET_IMAGE || fe.category == FileCategory.BUCKET_VIDEO) {
            File root = new File(newPath);
            // UPDATE PATHS IN MEDIA ENGINE..
            if (root.isDirectory()) {
                // listFiles returns null if the folder cannot be read, and requireNonNull then
                // throws a NullPointerException on the UI thread.
                for (File child : Objects.requireNonNull(root.listFiles())) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, child.getPath());
                    Uri uri = MediaStore.Files.getContentUri("external");

                    ContentResolver resolver = AppConfig.getInstance().getContentResolver();
                    File sourceFile = new File(oldPath);
                    String oldFolder = sourceFile.getPath();
                    String name = child.getName();
                    // The old child path is rebuilt from the old folder and the child's name,
                    // since the child no longer exists at its old place.
                    String oldChildPath = oldFolder + "/" + name;
                    String selection = MediaStore.MediaColumns.DATA + "=?";
                    String[] selectionArgs = new String[]{oldChildPath};
                    resolver.update(uri, values, selection, selectionArgs);
                }
            }
        }
    }

    /**
     * The toast is shown on MainNavigator.activity, while its text comes from the activity passed
     * in.
     */
    private static void showExists(Activity activity) {
        Toast.makeText(MainNavigator.activity, activity.getString(R.string.file_exist),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Has no body; for renames, access requests arrive through onRenameAccessRequired instead.
     */
    @Override
    public void onAccessRequired(FileEntry2 fe) {
    }

    @Override
    public void onRenameAccessRequired(FileEntry2 source, FileEntry2 target) {
        activity.runOnUiThread(new CreateRenameAccessTask(this, source, target));

    }

    @Override
    public void onComplete(FileEntry2 fe, boolean result) {
        // When either activity is null, nothing happens: no toast, no scan and no broadcast.
        if (activity != null && MainNavigator.activity != null) {
            activity.runOnUiThread(() -> handleResult(result, activity, silent, fe, newPath,
                    oldPath));
        }

    }

    @Override
    public void onInvalidName(FileEntry2 fe) {
        activity.runOnUiThread(new CreateRenameInvalidTask(this, fe));
    }

    @Override
    public void onExists(FileEntry2 fe) {
        activity.runOnUiThread(() -> showExists(activity));
    }

}
