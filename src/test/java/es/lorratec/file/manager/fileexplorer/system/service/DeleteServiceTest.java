/*
 * Tests DeleteService under Robolectric by writing files into emulated external storage, queueing
 * a DeleteTask in the service's static task map under a fresh id, and calling onHandleIntent
 * directly, so the whole delete runs on the test thread before any assertion. A Listener on the
 * default EventBus records DELETED file-change events and, at each progress event, the service's
 * foreground notification. It can also press Stop on a shown progress sheet. Sticky events are
 * cleared before each test, so a DeleteDoneEvent left by an earlier run cannot satisfy a later
 * check.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.item;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.local;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.themedActivity;
import static testsupport.TestFiles.write;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fsutil.FileChangeEvent;
import app.storage.StorageUtils;
import fileexplorer.filemanager.R;
import model.FileItem;
import ui.dialog.DeleteProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the service; it stays null when a test never reaches run.
     */
    private ServiceController<DeleteService> controller;

    /**
     * Records what the file list hears and the notification that the service runs under, and
     * presses Stop on the progress sheet at the first file.
     */
    public static class Listener {
        /**
         * Filled in posting order, because the first test compares it with the exact order of the
         * selection.
         */
        final List<FileItem> deleted = new ArrayList<>();
        /**
         * Null unless a test sets it; while set, every progress event clicks its Stop button.
         */
        DeleteProgressDialog sheet;
        /**
         * Must be set before onHandleIntent, because the progress handler passes it to shadowOf.
         */
        DeleteService service;
        /**
         * Overwritten at each progress event, so it holds the notification seen at the last one.
         */
        Notification foreground;

        @Subscribe
        public void onEvent(FileChangeEvent event) {
            if (event.getType() == FileChangeEvent.Type.DELETED) deleted.add(event.getFile());
        }

        @Subscribe
        public void onEvent(DeleteService.DeleteProgressEvent event) {
            // Read while the delete is still under way, so the test sees the notification the
            // service ran under during the work.
            foreground = shadowOf(service).getLastForegroundNotification();
            // In the stop test, the first progress event comes after the first file is gone and
            // before the second is touched.
            if (sheet != null) sheet.findViewById(R.id.stop_button).performClick();
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // Cleared before registering, so only this run's DeleteDoneEvent can be found as sticky.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        if (controller != null) controller.destroy();
    }

    /**
     * Queues the task and starts the service with its id, as FileOperationHelper does.
     */
    private void run(File... files) {
        ArrayList<FileItem> items = new ArrayList<>();
        for (File file : files) items.add(item(file));
        // A fresh id keeps this task apart from any entry other tests left in the shared static
        // map.
        int id = StorageUtils.getUniqueId();
        // The storage root item is passed as the task's third argument.
        DeleteService.getTasks().put(id, new DeleteService.DeleteTask(local(), items, item(storage)));
        controller = Robolectric.buildService(DeleteService.class).create();
        // Set before the service starts work, since progress events need it.
        listener.service = controller.get();
        // Called directly rather than through the service queue, so the call returns only after
        // the delete has finished.
        controller.get().onHandleIntent(new Intent(context, DeleteService.class).putExtra("DELETE_ID", id));
    }

    @Test
    public void deleteRemovesTheSelectionUnderItsForegroundNotification() throws Exception {
        // write creates Old/sub/a.txt, and two getParentFile steps give Old, so the delete has to
        // remove a non-empty tree.
        File folder = write(new File(storage, "Old/sub/a.txt"), "a").getParentFile().getParentFile();
        File file = write(new File(storage, "b.txt"), "b");
        run(folder, file);

        assertFalse(folder.exists());
        assertFalse(file.exists());
        assertEquals("Deleting", listener.foreground.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(EventBus.getDefault().getStickyEvent(DeleteService.DeleteDoneEvent.class));
        // Expected in argument order: the folder, then the file.
        assertEquals(Arrays.asList(item(folder), item(file)), listener.deleted);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder.getPath()));
    }

    @Test
    public void stopOnTheProgressSheetCancelsTheRestOfTheDelete() throws Exception {
        File a = write(new File(storage, "a.txt"), "a"), b = write(new File(storage, "b.txt"), "b");
        // A themed activity lets the dialog inflate its layout, which holds stop_button.
        listener.sheet = new DeleteProgressDialog(themedActivity(), 0, null, "Delete");
        listener.sheet.show();
        run(a, b);

        assertFalse(a.exists());
        // Stop was pressed after the first file, so the second one survives.
        assertTrue(b.exists());
        assertFalse(listener.sheet.isShowing());
        // No DELETED event is posted even though a.txt was removed, because the delete was
        // cancelled.
        assertTrue(listener.deleted.isEmpty());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A user cancel must not surface as a failure notification.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertNotEquals("Delete failed", notification.extras.getString(Notification.EXTRA_TITLE));
        }
    }
}
