/*
 * Tests DownloadService against an HttpServer on a free local port, alongside local files copied
 * by the same service. Each test queues a DownloadTask in the service's static map, builds the
 * service with the intent, and calls onHandleIntent directly. It then idles the main looper so
 * anything the service posted there runs before the checks. The test class subscribes to EventBus
 * at low priority: it snapshots the notification under the service's notificationId at each
 * progress event and at completion, and it can post a cancel from inside a progress event.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestFiles.write;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fs.FileSystem;
import app.locations.FileLocation;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import model.FileItem;
import storage.StorageLocation;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * One "title | text" line per progress event; the list is also printed as the failure message.
     */
    private final List<String> progressLines = new ArrayList<>();
    /**
     * Set only by the cancel test.
     */
    private boolean cancelOnProgress;
    /**
     * Stays null until a DownloadCompletedEvent arrives.
     */
    private Notification completed;
    private ServiceController<DownloadService> controller;
    private HttpServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = temp.newFolder("downloads");
        // Port 0 lets the system pick a free port, which remote() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets the same 6-byte body, matching the size remote() declares.
            byte[] body = "remote".getBytes();
            // Only /remote.txt answers 200; any other path gets 404, still with the body, which
            // the missing-item test relies on.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/remote.txt") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.destroy();
        server.stop(0);
        // Done after unregistering, so completed or progress events from this test cannot leak
        // into the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe(priority = -1) // after the service's own subscriber
    public void onEvent(DownloadService.DownloadProgressEvent event) {
        // Fetched after the service's own subscriber has updated the notification for this event.
        Notification shown = shadowOf(notifications).getNotification(controller.get().notificationId);
        progressLines.add(shown.extras.getString(Notification.EXTRA_TITLE) + " | " + shown.extras.getString(Notification.EXTRA_TEXT));
        // Posted from inside the progress event, while the download is still in flight.
        if (cancelOnProgress) EventBus.getDefault().post(new DownloadService.DownloadCancelEvent());
    }

    /**
     * Read as it is posted: the service's last stopForeground removes the notification under its
     * id in Robolectric, which keeps no record that the service already left the foreground.
     */
    @Subscribe(priority = -1)
    public void onEvent(DownloadService.DownloadCompletedEvent event) {
        completed = shadowOf(notifications).getNotification(controller.get().notificationId);
    }

    private FileItem remote(String name) {
        // The URL is built from the live port; size 6 equals the server's body length.
        return new FileItem().setPath("http://localhost:" + server.getAddress().getPort() + "/" + name).setName(name).setSize(6);
    }

    private void run(FileItem... items) {
        int id = StorageUtils.getUniqueId();
        // The destination is a storage location rooted at the temporary folder, and the first item
        // is passed as the task's third argument.
        DownloadService.getTasks().put(id, new DownloadService.DownloadTask(
                new StorageLocation(FileLocation.INTERNAL, folder.getPath(), null), new ArrayList<>(Arrays.asList(items)), items[0]));
        Intent intent = new Intent(context, DownloadService.class).putExtra("DOWNLOAD_ID", id);
        // Building with the intent attaches it to the service instance as well as passing it to
        // onHandleIntent.
        controller = Robolectric.buildService(DownloadService.class, intent).create();
        controller.get().onHandleIntent(intent);
        // Runs work the service posted to the main thread, so the assertions see its final
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A file fetched from a server and a local file are copied into the folder; the progress
     * notification counts items and bytes, and the completed one's tap opens the folder.
     */
    @Test
    public void downloadsEachItemIntoTheFolder() throws Exception {
        // Five bytes, against six from the server.
        File local = write(temp.newFile("local.txt"), "local");

        run(remote("remote.txt"), item(local));

        assertEquals("remote", new String(Files.readAllBytes(new File(folder, "remote.txt").toPath())));
        assertEquals("local", new String(Files.readAllBytes(new File(folder, "local.txt").toPath())));
        // Worked example: at the second item, 6 bytes (remote.txt) are done out of 6 + 5 = 11,
        // with the title showing 2/2.
        assertTrue(progressLines.toString(), progressLines.contains(context.getString(R.string.downloading) + "2/2 | "
                + Formatter.formatFileSize(context, 6) + "/" + Formatter.formatFileSize(context, 11)));
        assertEquals(context.getString(R.string.downloading_completed), completed.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(completed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries a FileSystem whose current location is the download folder.
        assertEquals(folder.getPath(), ((FileSystem) tap.getParcelableExtra("OPEN_FOLDER_PATH")).history.getCurrent().getPath());
    }

    /** A cancel deletes the file being written and shows no failure. */
    @Test
    public void cancelDropsThePartialFile() {
        // The cancel goes out at the first progress event.
        cancelOnProgress = true;
        run(remote("remote.txt"));

        assertFalse(new File(folder, "remote.txt").exists());
        // Neither progress nor failure notifications may remain after a cancel.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** An item the server does not have ends in the failed notification. */
    @Test
    public void missingItemEndsInTheFailedNotification() {
        run(remote("missing.txt"));

        assertFalse(new File(folder, "missing.txt").exists());
        // The only notification left is expected to be the failure.
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.downloading_failed), failed.extras.getString(Notification.EXTRA_TITLE));
    }
}
