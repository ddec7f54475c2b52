/*
 * Media-scanner client for RenameListener's scan. Each completed path sends a "loadlist" broadcast
 * through the shared activity, so the two scanned paths give two broadcasts; the connected event
 * is ignored.
 */
package app.media;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class RenameScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final RenameListener renameListener;

    RenameScanClient(RenameListener renameListener) {
        this.renameListener = renameListener;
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
