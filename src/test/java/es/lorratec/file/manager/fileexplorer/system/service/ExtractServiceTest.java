/*
 * Tests ExtractService in two ways. The direct way queues an ExtractTask in the service's static
 * map and calls onHandleIntent. The screen way starts MainActivity, opens a folder, taps Extract
 * in an archive row's item sheet, and then runs by hand the service intent the activity started.
 * Archives are built on the fly: zips with zip4j, optionally password-protected, and tar or tar.gz
 * with commons-compress. Each holds a.txt ("alpha") and docs/b.txt ("beta"), so every test reads
 * the same contents back. The service controller is created once per test and reused, so a
 * password retry runs on the same service instance.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static es.lorratec.file.manager.fileexplorer.system.service.CompressServiceTest.editTexts;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.choose;
import static testsupport.Screens.idle;
import static testsupport.Screens.names;
import static testsupport.Screens.startMain;
import static testsupport.Screens.waitFor;
import static testsupport.TestFiles.write;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.fs.FileSystem;
import app.fs.LocalFileSystem;
import app.locations.FileLocation;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import storage.StorageLocation;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ExtractServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * Archives for the screen tests live here, where the file browser can reach them; the direct
     * tests use the temporary folder.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Set only by the cancel test.
     */
    private boolean cancelOnProgress;
    private ServiceController<ExtractService> controller;
    /**
     * Only the screen tests start the activity; tearDown destroys it when set.
     */
    private ActivityController<MainActivity> activity;
    /**
     * A fresh destination for each direct-run task.
     */
    private File dest;

    @Before
    public void setUp() throws Exception {
        dest = temp.newFolder("dest");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.destroy();
        if (activity != null) activity.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEvent(ExtractService.ExtractProgressEvent event) {
        // Posted inside the progress event, while an entry is being written.
        if (cancelOnProgress) EventBus.getDefault().post(new ExtractService.ExtractCancelEvent());
    }

    private ExtractService.ExtractTask task(File archive) {
        // The archive and destination become items; the storage location is rooted at the
        // temporary folder, and the fourth argument is null.
        return new ExtractService.ExtractTask(item(archive), item(dest),
                new StorageLocation(FileLocation.INTERNAL, temp.getRoot().getPath(), null), null);
    }

    private Intent start(ExtractService.ExtractTask task) {
        int id = StorageUtils.getUniqueId();
        // The task is registered before the intent that names its id is built.
        ExtractService.getTasks().put(id, task);
        return new Intent(context, ExtractService.class).putExtra("EXTRACT_ID", id);
    }

    private void run(Intent intent) {
        // Created only on the first run of a test; later intents, such as a password retry, reach
        // the same service instance.
        if (controller == null) controller = Robolectric.buildService(ExtractService.class, intent).create();
        controller.get().onHandleIntent(intent);
        // Lets main-thread work posted by the service, including any password prompt, run before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File folder, String path) throws Exception {
        return new String(Files.readAllBytes(new File(folder, path).toPath()));
    }

    /** Opens the folder in the file browser that MainActivity shows. */
    private void openFolder(File folder) {
        // Opens a local file system rooted at the folder in the activity's fragment controller.
        activity.get().fragmentController.openFileSystem(new LocalFileSystem(new StorageLocation(FileLocation.INTERNAL, folder.getPath(), null)));
        // Lets the list load before a row is chosen by name.
        idle();
    }

    /** Taps Extract in the item sheet of the archive's row on screen and runs the service it starts. */
    private void extractFromSheet(String name) {
        choose(activity.get().getFileListFragment(), name, "Extract");
        // Robolectric only records started services, so the intent the tap started is run here by
        // hand.
        run(shadowOf(activity.get()).getNextStartedService());
    }

    /** a.txt and docs/b.txt in a zip, AES-encrypted when a password is given. */
    private static File zip(File file, String password) throws Exception {
        // Storage subfolders such as Zips do not exist yet and must be made first.
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : new String[][]{{"a.txt", "alpha"}, {"docs/b.txt", "beta"}}) {
                ZipParameters params = new ZipParameters();
                params.setFileNameInZip(entry[0]);
                // Entry data comes from the bytes written below rather than a file on disk, which
                // is why putNextEntry gets null.
                params.setSourceExternalStream(true);
                if (password != null) {
                    params.setEncryptFiles(true);
                    params.setEncryptionMethod(99);
                    params.setAesKeyStrength(3);
                    params.setPassword(password);
                }
                out.putNextEntry(null, params);
                out.write(entry[1].getBytes());
                out.closeEntry();
            }
            out.finish();
        }
        return file;
    }

    /** The same entries in a tar, gzipped when the name ends in .gz. */
    private static File tar(File file) throws Exception {
        file.getParentFile().mkdirs();
        OutputStream stream = new FileOutputStream(file);
        // Gzip wraps the file stream, so the tar bytes are compressed as they are written.
        if (file.getName().endsWith(".gz")) stream = new GzipCompressorOutputStream(stream);
        // Closing the tar stream also closes the gzip and file streams it wraps.
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(stream)) {
            for (String[] entry : new String[][]{{"a.txt", "alpha"}, {"docs/b.txt", "beta"}}) {
                TarArchiveEntry tarEntry = new TarArchiveEntry(entry[0]);
                // A tar entry needs its size before its data; the strings are ASCII, so length
                // equals the byte count.
                tarEntry.setSize(entry[1].length());
                out.putArchiveEntry(tarEntry);
                out.write(entry[1].getBytes());
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /**
     * Each archive's item sheet offers Extract, which unpacks it beside itself: a zip in a storage
     * folder, whose list then shows what it held, and a rar (test data with a Windows path), a tar
     * and a tar.gz on the Archives page, each in a folder of its own.
     */
    @Test
    public void extractFromTheItemSheetUnpacksZipRarAndTarBesideTheArchive() throws Exception {
        // The rar, tar and tar.gz are registered with the test media provider under their MIME
        // types; the zip is reached only by opening its folder.
        MediaStoreProvider media = MediaStoreProvider.install();
        File zip = zip(new File(storage, "Zips/pack.zip"), null);
        File[] archives = {new File(storage, "Rars/sample.rar"), new File(storage, "Tars/bundle.tar"), new File(storage, "Gz/bundle.tar.gz")};
        String[] mimes = {"application/x-rar-compressed", "application/x-tar", "application/gzip"};
        for (int i = 0; i < archives.length; i++) media.add(archives[i].getPath(), 1, mimes[i], 0);
        // The rar is copied from a bundled resource instead of being built.
        try (InputStream in = getClass().getResourceAsStream("/sample.rar")) {
            Files.write(archives[0].toPath(), in.readAllBytes());
        }
        tar(archives[1]);
        tar(archives[2]);
        // The activity starts only after every archive exists.
        activity = startMain();

        openFolder(zip.getParentFile());
        extractFromSheet("pack.zip");
        assertEquals("alpha", read(zip.getParentFile(), "a.txt"));
        assertEquals("beta", read(zip.getParentFile(), "docs/b.txt"));
        // Waits until the list refreshes and shows the extracted file and folder beside the
        // archive.
        waitFor(() -> names(activity.get().getFileListFragment().adapter.items).containsAll(Arrays.asList("pack.zip", "a.txt", "docs")));

        activity.get().fragmentController.openCompressed();
        waitFor(() -> names(activity.get().getFileListFragment().adapter.items).containsAll(Arrays.asList("sample.rar", "bundle.tar", "bundle.tar.gz")));
        // Each archive is extracted into its own parent folder, which is where its entries are
        // read back from.
        for (File archive : archives) {
            extractFromSheet(archive.getName());
            assertEquals(archive.getName(), "alpha", read(archive.getParentFile(), "a.txt"));
            assertEquals(archive.getName(), "beta", read(archive.getParentFile(), "docs/b.txt"));
        }
        // A successful extract leaves no notification behind.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A password zip asks for the password; a wrong one writes nothing and asks again, the right one extracts. */
    @Test
    public void passwordZipAsksUntilTheRightPasswordIsGiven() throws Exception {
        File zip = zip(new File(storage, "Locked/pack.zip"), "secret");
        activity = startMain();
        openFolder(zip.getParentFile());
        extractFromSheet("pack.zip");
        // The first prompt is returned, so the test can check that the next prompt is a new
        // dialog.
        Dialog first = answerPassword("wrong");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A wrong password brings up a fresh prompt rather than leaving the first one showing.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // The wrong password must leave nothing written.
        assertFalse(new File(zip.getParentFile(), "a.txt").exists());
        answerPassword("secret");
        assertEquals("alpha", read(zip.getParentFile(), "a.txt"));
        assertEquals("beta", read(zip.getParentFile(), "docs/b.txt"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Types the password into the prompt on screen, confirms it and runs the extract it starts again. */
    private Dialog answerPassword(String password) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the prompt's view tree is taken as the password field.
        editTexts(ask.getWindow().getDecorView(), new ArrayList<>()).get(0).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the service again, and run() sends that intent to the existing
        // controller.
        run(shadowOf(activity.get()).getNextStartedService());
        return ask;
    }

    /** A cancel drops the entry being written and shows no failure. */
    @Test
    public void cancelStopsTheExtract() throws Exception {
        cancelOnProgress = true;
        // A plain zip in the temporary root, extracted into dest and cancelled at the first
        // progress event.
        run(start(task(zip(temp.newFile("a.zip"), null))));

        assertFalse(new File(dest, "a.txt").exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A broken archive shows a failure whose tap opens MainActivity at the folder. */
    @Test
    public void brokenArchiveNotifiesAndItsTapOpensTheFolder() throws Exception {
        // Plain text under a .zip name, so opening it as an archive fails.
        File broken = write(temp.newFile("broken.zip"), "not a zip");
        run(start(task(broken)));

        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.extracting_failed), failed.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        FileSystem opened = tap.getParcelableExtra("OPEN_FOLDER_PATH");
        // The tap opens the task's destination folder, not the archive's own folder.
        assertEquals(dest.getPath(), opened.history.getCurrent().getPath());
    }
}
