/*
 * Checks that the app's FTP notification follows the server's start and stop broadcasts. The wifi
 * manager is given a connection with a fixed address. A started broadcast must then post an
 * ongoing notification that names that address and port, and a stopped broadcast must leave no
 * notification at all.
 */
package es.lorratec.file.manager.fileexplorer.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class FTPNotificationTest {

    /**
     * Action prefix; each broadcast appends its action name to it.
     */
    private static final String RECEIVER = "filemanager.fileexplorer.manager.services.ftpservice.FTPReceiver.";
    private final Context context = RuntimeEnvironment.getApplication();

    private void broadcast(String action) {
        // Setting the package means only receivers in this app get the broadcast.
        context.sendBroadcast(new Intent(RECEIVER + action).setPackage(context.getPackageName()));
        // Broadcasts are delivered on the main looper, so it is run until idle before any result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedShowsTheServerAddressAndStoppedClearsIt() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.10"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        broadcast("FTPSERVER_STARTED");
        // The notification is looked up by its id, 2123.
        Notification shown = shadowOf(manager).getNotification(2123);
        assertEquals("Open ftp://192.0.2.10:2121/ on a computer of the same network",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        broadcast("FTPSERVER_STOPPED");
        // After the stop broadcast the manager holds no notification at all, not merely not this
        // one.
        assertEquals(0, shadowOf(manager).size());
    }
}
