/*
 * Tests PasteFileService copy, move and failure through its notifications. It also provides the
 * package-visible helpers that the delete, download and extract tests import statically: the
 * storage root, read, item, local and job. Each run queues a PasteJob in the service's pending map
 * under a fresh id, builds the service, and calls onHandleIntent directly, so the paste has
 * finished when run returns. notification() then finds a result by its title among all
 * notifications posted.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestFiles.write;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.filesystem.BrowserParams;
import app.fs.LocalFileSystem;
import app.locations.FileLocation;
import app.media2.FileLoader;
import app.media2.ImagesBrowser;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import model.FileItem;
import storage.StorageLocation;

@RunWith(RobolectricTestRunner.class)
public class PasteFileServiceTest {
    /**
     * Static because the other service tests import it as their storage root.
     */
    static final File storage = Environment.getExternalStorageDirectory();
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<PasteFileService> controller;

    @Before
    public void setUp() {
        // Keeps sticky events from earlier tests out of this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static FileItem item(File file) {
        // Builds each test item by loading the file's details into a new FileItem.
        return FileLoader.loadFile(file, "rw", new FileItem());
    }

    static LocalFileSystem local() {
        // Rooted at the storage directory, so items under it belong to this file system.
        return new LocalFileSystem(new StorageLocation(FileLocation.INTERNAL, storage.getPath(), null));
    }

    /**
     * Both source and destination use local file systems; a test can replace destinationFs
     * afterwards.
     */
    static PasteFileService.PasteJob job(FileItem destination, File... files) {
        PasteFileService.PasteJob job = new PasteFileService.PasteJob();
        job.files = new ArrayList<>();
        for (File file : files) job.files.add(item(file));
        job.sourceFs = local();
        job.destinationFs = local();
        job.destinationFolder = destination;
        return job;
    }

    /**
     * Queues the job and starts the service with its id, as PasteTask and the recycle bin do.
     */
    private void run(PasteFileService.PasteJob job) {
        // Any earlier service is destroyed before a new one is built for this job.
        if (controller != null) controller.destroy();
        int id = StorageUtils.getUniqueId();
        PasteFileService.getPendingPastes().put(id, job);
        controller = Robolectric.buildService(PasteFileService.class).create();
        controller.get().onHandleIntent(new Intent(context, PasteFileService.class).putExtra("PASTE_ID", id));
    }

    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) return notification;
        }
        // Throws, so a call with no matching title fails the test; the move and photo tests use it
        // as a bare assertion.
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void copyPastesTheFolderTreeAndItsNotificationOpensTheDestination() throws Exception {
        // The copied folder is Docs/report, so the paste must produce Backup/report/a.txt.
        File folder = write(new File(storage, "Docs/report/a.txt"), "abc").getParentFile();
        File backup = new File(storage, "Backup");
        backup.mkdirs();
        PasteFileService.PasteJob job = job(item(backup), folder);
        run(job);

        assertEquals("abc", read(new File(backup, "report/a.txt")));
        // A copy leaves the source in place.
        assertTrue(new File(folder, "a.txt").exists());
        Intent tap = shadowOf(notification("Copy complete").contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The notification tap carries the job's destination file system.
        assertEquals(job.destinationFs, tap.getParcelableExtra("OPEN_FOLDER_PATH"));
    }

    @Test
    public void moveTakesTheFileAway() throws Exception {
        File file = write(new File(storage, "Download/a.pdf"), "pdf");
        File docs = new File(storage, "Documents");
        docs.mkdirs();
        PasteFileService.PasteJob job = job(item(docs), file);
        job.moving = true;
        run(job);

        assertEquals("pdf", read(new File(docs, "a.pdf")));
        assertFalse(file.exists());
        notification("Files moved");
    }

    @Test
    public void aFailedCopyPostsItsFailureNotification() throws Exception {
        File file = write(new File(storage, "a.txt"), "a");
        // The destination is a regular file, so nothing can be pasted into it.
        File notAFolder = write(new File(storage, "b.txt"), "b");
        run(job(item(notAFolder), file));

        assertTrue(notification("Copying failed").extras.getString(Notification.EXTRA_TEXT).length() > 0);
        // The failed paste leaves the file used as its destination unchanged.
        assertEquals("b", read(notAFolder));
    }

    @Test
    public void aFolderThatCannotBeMadeInThePhotoViewIsAFailedCopy() throws Exception {
        File folder = new File(storage, "Empty");
        folder.mkdirs();
        File notAFolder = write(new File(storage, "b.jpg"), "b");
        PasteFileService.PasteJob job = job(item(notAFolder), folder);
        // The destination becomes the photo browser for the storage root, where pasting the folder
        // is expected to fail.
        job.destinationFs = new ImagesBrowser(new BrowserParams(new StorageLocation(FileLocation.PHOTO, storage.getPath(), null)));
        run(job);

        notification("Copying failed");
    }
}
