/*
 * Runnable posted to the UI thread when a rename name is rejected. It shows a long toast with the
 * invalid-name text, ": " and the entry's name, using the listener's activity.
 */
package app.media;

import android.widget.Toast;

import fileexplorer.filemanager.R;

import operations.FileEntry2;

class CreateRenameInvalidTask implements Runnable {
    final CreateRenameListener listener;
    final FileEntry2 entry;

    CreateRenameInvalidTask(CreateRenameListener listener, FileEntry2 entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, listener.activity.getString(R.string.invalid_name)
                        + ": "
                        + entry.getName(),
                Toast.LENGTH_LONG).show();
    }
}
