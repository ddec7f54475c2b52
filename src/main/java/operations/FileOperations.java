package operations;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;

import app.storage.StorageUtils;
import filesystem.StorageHelper;

/**
 * Renames and creates entries on a worker thread and reports through a Callback, on that thread.
 * Where the app may not write on an SD card it asks for storage access; once granted (a document
 * tree saved under the operation's path) the work goes through that tree.
 */
public class FileOperations {

    public interface Callback {
        void onAccessRequired(FileEntry2 entry);

        void onRenameAccessRequired(FileEntry2 from, FileEntry2 to);

        void onComplete(FileEntry2 entry, boolean result);

        void onInvalidName(FileEntry2 entry);

        void onExists(FileEntry2 entry);
    }

    public static void rename(FileEntry2 from, FileEntry2 to, boolean useRoot, Activity activity, Callback callback) {
        new Thread(() -> {
            File source = new File(from.getPath()), target = new File(to.getPath());
            if (!isValidName(target.getName())) {
                callback.onInvalidName(to);
            } else if (target.exists()) {
                callback.onExists(to);
            } else if (needsAccess(source.getParentFile(), activity)) {
                DocumentFile document = findDocument(activity, from.getPath(), from.getPath());
                if (document == null) callback.onRenameAccessRequired(from, to);
                else callback.onComplete(to, document.renameTo(target.getName()));
            } else {
                callback.onComplete(to, source.renameTo(target));
            }
        }).start();
    }

    public static void renameEntry(FileEntry2 from, FileEntry2 to, boolean useRoot, Activity activity, Callback callback) {
        rename(from, to, useRoot, activity, callback);
    }

    /**
     * Makes an empty file at the entry's path.
     */
    public static void create(FileEntry2 entry, Activity activity, boolean rootMode, Callback callback) {
        new Thread(() -> {
            File file = new File(entry.getPath());
            if (!isValidName(file.getName())) {
                callback.onInvalidName(entry);
            } else if (file.exists()) {
                callback.onExists(entry);
            } else if (needsAccess(file.getParentFile(), activity)) {
                DocumentFile folder = findDocument(activity, entry.getPath(), file.getParent());
                if (folder == null) callback.onAccessRequired(entry);
                else callback.onComplete(entry, folder.createFile("application/octet-stream", file.getName()) != null);
            } else {
                try {
                    callback.onComplete(entry, file.createNewFile());
                } catch (IOException e) {
                    callback.onComplete(entry, false);
                }
            }
        }).start();
    }

    private static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && !name.contains("/") && !name.equals(".") && !name.equals("..");
    }

    private static boolean needsAccess(File folder, Context context) {
        return folder != null && StorageHelper.isOnExtSdCard(folder, context) && !StorageHelper.isWritableNormalOrSaf(folder, context);
    }

    /**
     * The document of the path in the tree granted for the operation's key path. The tree is the
     * card's root folder, so /storage/<card>/a/b is found as a, then b.
     */
    private static DocumentFile findDocument(Context context, String key, String path) {
        String tree = StorageUtils.getTreeUri(key);
        if (tree == null) return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree));
        String[] names = path.split("/");
        for (int i = 3; i < names.length && document != null; i++) document = document.findFile(names[i]);
        return document;
    }
}
