package es.lorratec.file.manager.fileexplorer.system.service;

import static es.lorratec.file.manager.fileexplorer.system.service.CompressServiceTest.editTexts;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestFiles.write;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.fs.FileSystem;
import app.locations.FileLocation;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import event.PasswordRequestEvent;
import fileexplorer.filemanager.R;
import storage.StorageLocation;

@RunWith(RobolectricTestRunner.class)
public class ExtractServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    private final List<PasswordRequestEvent> passwordRequests = new ArrayList<>();
    private boolean cancelOnProgress;
    private ServiceController<ExtractService> controller;
    private ActivityController<MainActivity> activity;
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
    public void onEvent(PasswordRequestEvent event) {
        passwordRequests.add(event);
    }

    @Subscribe
    public void onEvent(ExtractService.ExtractProgressEvent event) {
        if (cancelOnProgress) EventBus.getDefault().post(new ExtractService.ExtractCancelEvent());
    }

    private ExtractService.ExtractTask task(File archive, String password) {
        ExtractService.ExtractTask task = new ExtractService.ExtractTask(item(archive), item(dest),
                new StorageLocation(FileLocation.INTERNAL, temp.getRoot().getPath(), null), null);
        task.password = password;
        return task;
    }

    private Intent start(ExtractService.ExtractTask task) {
        int id = StorageUtils.getUniqueId();
        ExtractService.getTasks().put(id, task);
        return new Intent(context, ExtractService.class).putExtra("EXTRACT_ID", id);
    }

    private void run(Intent intent) {
        if (controller == null) controller = Robolectric.buildService(ExtractService.class, intent).create();
        controller.get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(dest, path).toPath()));
    }

    /** a.txt and docs/b.txt in a zip, AES-encrypted when a password is given. */
    private File zip(String password) throws Exception {
        File file = temp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : new String[][]{{"a.txt", "alpha"}, {"docs/b.txt", "beta"}}) {
                ZipParameters params = new ZipParameters();
                params.setFileNameInZip(entry[0]);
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

    private File tarGz() throws Exception {
        File file = temp.newFile("c.tar.gz");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(file)))) {
            for (String[] entry : new String[][]{{"a.txt", "alpha"}, {"docs/b.txt", "beta"}}) {
                TarArchiveEntry tarEntry = new TarArchiveEntry(entry[0]);
                tarEntry.setSize(entry[1].length());
                out.putArchiveEntry(tarEntry);
                out.write(entry[1].getBytes());
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /** A zip, a rar (test data with a Windows path) and a tar.gz each unpack into the folder. */
    @Test
    public void extractsZipRarAndTarArchivesIntoTheFolder() throws Exception {
        File rar = temp.newFile("b.rar");
        try (InputStream in = getClass().getResourceAsStream("/sample.rar")) {
            Files.write(rar.toPath(), in.readAllBytes());
        }
        for (File archive : new File[]{zip(null), rar, tarGz()}) {
            run(start(task(archive, null)));

            assertEquals(archive.getName(), "alpha", read("a.txt"));
            assertEquals(archive.getName(), "beta", read("docs/b.txt"));
            new File(dest, "a.txt").delete();
            new File(dest, "docs/b.txt").delete();
        }
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** MainActivity asks for the password of an encrypted zip and extracts again with it. */
    @Test
    public void passwordZipIsExtractedWithThePasswordTheUserGives() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        run(start(task(zip("secret"), null)));

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editTexts(ask.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("secret");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(shadowOf(activity.get()).getNextStartedService());

        assertEquals("alpha", read("a.txt"));
        assertEquals("beta", read("docs/b.txt"));
    }

    /** A wrong password asks again, writes nothing and shows no failure. */
    @Test
    public void wrongPasswordAsksAgain() throws Exception {
        ExtractService.ExtractTask task = task(zip("secret"), "wrong");
        run(start(task));

        assertSame(task, passwordRequests.get(0).task);
        assertFalse(new File(dest, "a.txt").exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A cancel drops the entry being written and shows no failure. */
    @Test
    public void cancelStopsTheExtract() throws Exception {
        cancelOnProgress = true;
        run(start(task(zip(null), null)));

        assertFalse(new File(dest, "a.txt").exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A broken archive shows a failure whose tap opens MainActivity at the folder. */
    @Test
    public void brokenArchiveNotifiesAndItsTapOpensTheFolder() throws Exception {
        File broken = write(temp.newFile("broken.zip"), "not a zip");
        run(start(task(broken, null)));

        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.extracting_failed), failed.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        FileSystem opened = tap.getParcelableExtra("OPEN_FOLDER_PATH");
        assertEquals(dest.getPath(), opened.history.getCurrent().getPath());
    }
}
