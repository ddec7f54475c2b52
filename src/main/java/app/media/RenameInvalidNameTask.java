/*
 * Runnable posted to the UI thread when renameEntry rejects a name. It shows a long toast made of
 * the invalid-name text, ": " and the entry's name, on the RenameListener's activity.
 */
package app.media;

import android.widget.Toast;

import fileexplorer.filemanager.R;

import operations.FileEntry2;

class RenameInvalidNameTask implements Runnable {
    final RenameListener renameListener;
    final FileEntry2 entry;

    RenameInvalidNameTask(RenameListener renameListener, FileEntry2 entry) {
        this.renameListener = renameListener;
        this.entry = entry;
    }

    @Override
    public void run() {


        Toast.makeText(renameListener.activity,
                renameListener.activity.getString(R.string.invalid_name) + ": " + entry
                        .getName(),
                Toast.LENGTH_LONG).show();


    }
}
