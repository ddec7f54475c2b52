/*
 * Runnable that a failed rename posts to the UI thread. It shows a short "operation unsuccessful"
 * toast on the activity it was given.
 */
package app.media;

import android.app.Activity;
import android.widget.Toast;

import fileexplorer.filemanager.R;

class CreateRenameFailedTask implements Runnable {
    final CreateRenameListener listener;
    final Activity activity;

    CreateRenameFailedTask(CreateRenameListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string
                .operation_unsuccesful), Toast.LENGTH_SHORT).show();
    }
}
