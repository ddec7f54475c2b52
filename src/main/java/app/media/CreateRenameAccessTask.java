/*
 * Runnable posted to the UI thread when a rename needs storage access. It stores both paths and
 * operation type 4 on the activity shared through MainNavigator, then asks StorageUtils to request
 * access for the target path.
 */
package app.media;

import app.storage.StorageUtils;

import operations.FileEntry2;

class CreateRenameAccessTask implements Runnable {
    final CreateRenameListener listener;
    final FileEntry2 source;
    final FileEntry2 target;

    CreateRenameAccessTask(CreateRenameListener listener, FileEntry2 source, FileEntry2 target) {
        this.listener = listener;
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        MainNavigator.activity.operationPath = source.getPath();
        MainNavigator.activity.secondOperationPath = target.getPath();
        MainNavigator.activity.operationType = 4;
        StorageUtils.requestStorageAccess(MainNavigator.activity, MainNavigator.activity.secondOperationPath);
    }
}
