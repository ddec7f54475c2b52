/*
 * Media-scanner client for CreateRenameListener's scan. Each completed path broadcasts a
 * "loadlist" intent through the shared activity, so two scanned paths give two broadcasts;
 * connection events are ignored.
 */
package app.media;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class CreateRenameScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final CreateRenameListener listener;

    CreateRenameScanClient(CreateRenameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMediaScannerConnected() {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent("loadlist");
        MainNavigator.activity.sendBroadcast(intent);
    }
}
