/*
 * Receives the outcome callbacks of MainNavigator.renameEntry and moves each onto the activity's
 * UI thread. On success it toasts unless silent, moves media-store rows for image or video
 * folders, and scans the old and new paths, and RenameScanClient then broadcasts "loadlist". On
 * failure it broadcasts "loadlist" at once and toasts. If storage access is needed, it records
 * both paths and operation type 4 on the shared activity before requesting access; invalid and
 * existing names only toast.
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
import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.File;
import java.util.Objects;

import operations.FileEntry2;
import operations.FileOperations;

class RenameListener implements FileOperations.Callback {
    final MainNavigator mainNavigator;
    final Activity activity;
    final boolean silent;
    final String newPath;
    final String oldPath;

    RenameListener(MainNavigator mainNavigator, Activity activity, boolean silent,
                   String newPath, String oldPath) {
        this.mainNavigator = mainNavigator;
        this.activity = activity;
        this.silent = silent;
        this.newPath = newPath;
        this.oldPath = oldPath;
    }

    /**
     * Reached only through onComplete, already on the UI thread, so runOnUiThread here runs
     * onRenamed immediately, before the scan starts.
     */
    private void handleResult(boolean result, Activity activity, boolean silent, FileEntry2 fe,
                              String newPath, String oldPath) {
        if (result) {
            activity.runOnUiThread(() -> onRenamed(silent, activity, fe, newPath, oldPath));
            // The scanner gets the old path, then the new one; RenameScanClient broadcasts
            // "loadlist" once per completed path, which gives two reloads on success.
            final String[] paths = new String[]{oldPath, newPath};
            MediaScannerConnection.scanFile(MainNavigator.activity, paths, null, new RenameScanClient(this));
        } else {
            // A failure reloads the list right away through the same broadcast before the failure
            // toast.
            Intent intent = new Intent("loadlist");
            MainNavigator.activity.sendBroadcast(intent);
            activity.runOnUiThread(() -> showFailure(activity));
        }
    }

    /**
     * Media-store rows change only for image and video buckets whose new path is a folder. Each
     * direct child's DATA row is moved from the old folder to the new one. Example: old /sd/A, new
     * /sd/B, child v.mp4: the row with DATA /sd/A/v.mp4 becomes /sd/B/v.mp4. Deeper subfolders are
     * not visited.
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
                // listFiles returns null when the folder cannot be read, and requireNonNull then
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
                    // since the file now sits only under the new folder.
                    String oldChildPath = oldFolder + "/" + name;
                    String selection = MediaStore.MediaColumns.DATA + "=?";
                    String[] selectionArgs = new String[]{oldChildPath};
                    resolver.update(uri, values, selection, selectionArgs);
                }
            }
        }
    }

    private static void showFailure(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.operation_unsuccesful),
                Toast.LENGTH_SHORT)
                .show();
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
     * Stores the source and target paths with operation type 4 on the shared activity, then
     * requests storage access for the target path.
     */
    private static void setPendingPaths(FileEntry2 source, FileEntry2 target) {
        MainNavigator.activity.operationPath = source.getPath();
        MainNavigator.activity.secondOperationPath = target.getPath();
        MainNavigator.activity.operationType = 4;
        StorageUtils.requestStorageAccess(MainNavigator.activity, MainNavigator.activity.secondOperationPath);
    }

    /**
     * Has no body; rename access requests arrive through onRenameAccessRequired.
     */
    @Override
    public void onAccessRequired(FileEntry2 fe) {
    }

    @Override
    public void onRenameAccessRequired(FileEntry2 source, FileEntry2 target) {
        activity.runOnUiThread(() -> setPendingPaths(source, target));
    }

    @Override
    public void onComplete(FileEntry2 fe, boolean result) {
        // When either activity is null, the result is dropped: no toast, no scan and no broadcast.
        if (activity != null && MainNavigator.activity != null) {
            activity.runOnUiThread(() -> handleResult(result, activity, silent, fe, newPath, oldPath));
        }
    }

    @Override
    public void onInvalidName(FileEntry2 fe) {
        activity.runOnUiThread(new RenameInvalidNameTask(this, fe));
    }

    @Override
    public void onExists(FileEntry2 fe) {
        activity.runOnUiThread(() -> showExists(activity));
    }

}
