/*
 * Builds a temporary storage folder holding a.txt and docs/b.txt and wraps it in a
 * LocalFileSystem. The test registers itself on EventBus to record every CompressProgressEvent,
 * together with the notification text at that moment. Jobs go into CompressService's static task
 * map under a unique id, and the intent carries only that id as COMPRESS_ID. run creates the
 * service once per test, calls onHandleIntent on the test thread, then idles the main looper
 * before the UI is checked. Tests can swap onProgress to act mid-job, or replace fileSystem with a
 * subclass that slows reads or fails on close. Any such replacement must happen before task
 * captures it.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestFiles.write;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import net.lingala.zip4j.core.ZipFile;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.explorer.ui.CompressHelper;
import app.explorer.ui.FileListFragment;
import app.fs.FileSystem;
import app.fs.LocalFileSystem;
import app.locations.FileLocation;
import app.media2.FileLoader;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import model.FileItem;
import storage.StorageLocation;
import ui.dialog.CompressDialog;

@RunWith(RobolectricTestRunner.class)
public class CompressServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * Every progress event seen, in order, after the service's own subscriber has handled it.
     */
    private final List<CompressService.CompressProgressEvent> progress = new ArrayList<>();
    /**
     * The notification text at the moment of each event, read by onEvent.
     */
    private final List<String> progressTexts = new ArrayList<>();
    /**
     * Runs after each progress event is recorded; the stop test swaps it in to press stop mid-job.
     */
    private Runnable onProgress = () -> {
    };
    /**
     * Null until the first run, then reused, so a second job in one test goes through the same
     * service instance.
     */
    private ServiceController<CompressService> controller;
    private File root;
    /**
     * Not final, because tests replace it before calling task, which reads the field at that
     * moment.
     */
    private FileSystem fileSystem;

    @Before
    public void setUp() throws Exception {
        root = temp.newFolder("storage");
        write(new File(root, "a.txt"), "alpha");
        write(new File(root, "docs/b.txt"), "beta");
        fileSystem = new LocalFileSystem(new StorageLocation(FileLocation.INTERNAL, root.getPath(), null));
        // Registering here routes each CompressProgressEvent to onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps events from reaching a finished test; removing sticky events
        // afterwards means none is delivered to the next test's registration.
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe(priority = -1) // after the service's own subscriber
    public void onEvent(CompressService.CompressProgressEvent event) {
        progress.add(event);
        // The service must already have posted a notification under event.notificationId; if it
        // has not, getNotification returns null and this line throws.
        progressTexts.add(String.valueOf(shadowOf(notifications).getNotification(event.notificationId).extras.getCharSequence(Notification.EXTRA_TEXT)));
        onProgress.run();
    }

    private FileItem item(String path) {
        return FileLoader.loadFile(new File(root, path), "rw", new FileItem());
    }

    private Intent task(FileItem folder, String password, String name, FileItem... items) {
        // The job is stored under a new id in the service's static task map, which the service
        // reads the job from.
        int id = StorageUtils.getUniqueId();
        // The same file system is passed twice, and folder is the job's folder.
        CompressService.getTasks().put(id, new CompressService.CompressTask(Arrays.asList(items), fileSystem, fileSystem, folder, password, name));
        return new Intent(context, CompressService.class).putExtra("COMPRESS_ID", id);
    }

    private void run(Intent intent) {
        if (controller == null) controller = Robolectric.buildService(CompressService.class, intent).create();
        // onHandleIntent runs on the test thread, so the whole job is done when it returns.
        controller.get().onHandleIntent(intent);
        // Runs what the service posted to the main thread before the tests read the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(ZipFile zip, String name) throws Exception {
        // zip4j reads an entry by its header name; an encrypted entry needs setPassword called
        // first.
        try (InputStream in = zip.getInputStream(zip.getFileHeader(name))) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Collects depth-first in child order, so the first EditText in the layout comes first: the
     * name field, then the password field.
     */
    static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * The item sheet's compress asks for a name and a password, the service zips the files and the
     * folder under their own names (an old file of that name is replaced), the progress
     * notification names the file being read, and the sheet closes with a success message.
     */
    @Test
    public void compressHelperZipsTheSelectionWithItsPassword() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the test folder in the main screen, which gives the fragment that CompressHelper
        // works from.
        FileListFragment fragment = activity.fragmentController.openFileSystem(fileSystem);
        shadowOf(Looper.getMainLooper()).idle();
        // A plain docs.zip already exists; the encrypted archive read below shows it was replaced.
        write(new File(root, "docs.zip"), "old");

        CompressHelper.compress(fragment, new ArrayList<>(Arrays.asList(item("a.txt"), item("docs"))));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = editTexts(ask.getWindow().getDecorView(), new ArrayList<>());
        // The name typed here is the existing file's name, which is what makes the replacement
        // happen.
        fields.get(0).setText("docs.zip");
        fields.get(1).setText("secret");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        // After the click, the latest dialog is the progress sheet, kept so the test can check
        // that the job closes it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Runs by hand the service intent that the compress started.
        run(shadowOf(activity).getNextStartedService());

        ZipFile zip = new ZipFile(new File(root, "docs.zip"));
        assertTrue(zip.isEncrypted());
        zip.setPassword("secret");
        assertEquals("alpha", read(zip, "a.txt"));
        // Folder contents are stored under the folder's own name.
        assertEquals("beta", read(zip, "docs/b.txt"));
        // The notification showed a.txt while that file was being read.
        assertTrue(progressTexts.contains("a.txt"));
        assertTrue(sheet instanceof CompressDialog);
        assertFalse(sheet.isShowing());
        assertEquals(context.getString(R.string.files_compressed), ShadowToast.getTextOfLatestToast());
    }

    /** Stop on the sheet cancels before the next entry: the archive stays empty and no failure shows. */
    @Test
    public void stopOnTheSheetCancelsTheCompress() throws Exception {
        CompressDialog sheet = new CompressDialog(context, 0, null, "Compress");
        sheet.show();
        // At the first progress event the stop button is pressed, so the job is cancelled partway.
        onProgress = () -> sheet.findViewById(R.id.stop_button).performClick();

        run(task(fileSystem.getRoot(), null, "out.zip", item("a.txt"), item("docs")));

        // The archive file exists but holds no entry.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(root, "out.zip"))) {
            assertEquals(0, zip.size());
        }
        assertFalse(sheet.isShowing());
        // After a cancel, not even the progress notification remains.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A failure shows a notification whose tap opens MainActivity at the job's folder. */
    @Test
    public void failedCompressNotifiesAndItsTapOpensTheFolder() throws Exception {
        // The item is built while the file still exists and the file is then deleted, so reading
        // it fails during the job.
        FileItem gone = item("docs/b.txt");
        new File(root, "docs/b.txt").delete();

        run(task(item("docs"), null, "out.zip", gone));

        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.compress_failed), failed.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the folder as a parcelled FileSystem whose history points at
        // docs.
        FileSystem opened = tap.getParcelableExtra("OPEN_FOLDER_PATH");
        assertEquals(new File(root, "docs").getPath(), opened.history.getCurrent().getPath());
    }

    /** The byte total is counted again for each job, so a second job's progress still ends at 100. */
    @Test
    public void aSecondCompressCountsOnlyItsOwnBytes() {
        // The override has to be in place before task runs, because task captures the field.
        fileSystem = new LocalFileSystem(fileSystem.location) {
            @Override
            public InputStream openInputStream(FileItem item) throws Exception {
                StorageUtils.sleepQuietly(300); // a slow disk, so that progress after each file passes the throttle
                return super.openInputStream(item);
            }
        };
        run(task(fileSystem.getRoot(), null, "one.zip", item("a.txt")));
        // From here on, only the second job's events are checked.
        progress.clear();

        run(task(fileSystem.getRoot(), null, "two.zip", item("a.txt")));

        // a.txt holds the five bytes of alpha. If the first job's five bytes stayed in the total,
        // the second job would read 5 of 10 and end at 50.
        assertEquals(100, progress.get(progress.size() - 1).percent);
    }

    /** An archive that cannot be closed, as on a full disk, ends in the failure notification. */
    @Test
    public void anArchiveThatFailsToCloseIsReportedAsFailed() {
        fileSystem = new LocalFileSystem(fileSystem.location) {
            @Override
            public OutputStream openOutputStream(FileItem item) throws Exception {
                // The stream writes through and closes the real file, then throws, so only the
                // final close fails.
                return new FilterOutputStream(super.openOutputStream(item)) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        throw new IOException("No space left on device");
                    }
                };
            }
        };
        // a.txt is written in full; the failure comes only when the archive is closed.
        run(task(fileSystem.getRoot(), null, "out.zip", item("a.txt")));

        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.compress_failed), failed.extras.getString(Notification.EXTRA_TITLE));
    }
}
