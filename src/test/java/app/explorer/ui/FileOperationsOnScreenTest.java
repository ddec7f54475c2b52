/*
 * Each test uses the file list's item sheet, selection toolbar or paste button on files under Work
 * in the emulated storage. It then runs by hand any service the screen started. runService takes
 * the next service intent the activity started, checks its class, and calls the service's
 * onHandleIntent with it, so the work is done before files and lists are checked. setUp clears
 * sticky events and makes AsyncTasks run inline, so no event is left over from an earlier test and
 * background steps end inside the calls that start them. Recycle-bin checks look at both the bin
 * folder and the data manager's record of each entry's original path.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.choose;
import static testsupport.Screens.row;
import static testsupport.Screens.waitFor;
import static testsupport.TestFiles.write;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.fs.FileSystem;
import app.fs.LocalFileSystem;
import app.fs.RecycleBinBrowser;
import app.locations.FileLocation;
import app.storage.FileCategory;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.service.DeleteService;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;
import storage.StorageLocation;
import ui.dialog.DeleteProgressDialog;

/**
 * The file operations as the file browser runs them: from a row's item sheet, the selection
 * buttons and the paste button, on files under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsOnScreenTest {
    /**
     * The root of the emulated external storage.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Work holds a.txt with the text "abc", 3 bytes, written again before each test.
     */
    private final File work = new File(storage, "Work");
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // EventBus.getDefault() is shared by the whole process, and a sticky event left by an
        // earlier test would be delivered to this test's subscribers when they register.
        EventBus.getDefault().removeAllStickyEvents();
        // AsyncTasks run on the calling thread, so their results are in place when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        write(new File(work, "a.txt"), "abc");
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    private FileListFragment open(FileSystem fileSystem) {
        activity.fragmentController.openFileSystem(fileSystem);
        // Runs queued main-thread work, so the fragment swap is done before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFileListFragment();
    }

    private FileListFragment open(File folder) {
        // A plain local file system rooted at the folder, with no volume attached.
        return open(new LocalFileSystem(new StorageLocation(FileLocation.INTERNAL, folder.getPath(), null)));
    }

    /**
     * Runs the service that the screen started, with the intent it was started with.
     */
    private void runService(Class<? extends Service> type) {
        // Robolectric records a started service instead of running it; the next one recorded is
        // the one this step started.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // create() runs onCreate. onHandleIntent is protected, which is why it is called by
        // reflection.
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent", ClassParameter.from(Intent.class, intent));
        service.destroy();
        // The list reloads when a paste's completion event is handled; the handler then removes the event.
        waitFor(() -> EventBus.getDefault().getStickyEvent(PasteFileService.PasteCompleteEvent.class) == null);
        // Runs the main-thread work that the service's results queued, such as the list reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteFromTheItemSheetRunsTheDeleteServiceUnderItsSheet() throws Exception {
        FileListFragment fragment = open(work);
        choose(fragment, "a.txt", "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Ticking check_view sends the delete to DeleteService. Without it, as in the recycle-bin
        // test, PasteFileService moves the entry into the bin instead.
        confirm.findViewById(R.id.check_view).performClick();
        confirm.findViewById(R.id.stop_button).performClick();

        // The delete progress dialog is open while the service has not yet run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteProgressDialog);
        runService(DeleteService.class);
        assertFalse(new File(work, "a.txt").exists());
        // a.txt was the only entry, so the reloaded list is empty.
        assertTrue(fragment.adapter.items.isEmpty());
    }

    /**
     * In a list narrowed by a search, the selection's copy and the item sheet's delete take the
     * rows shown, not the entries at those places in the whole folder.
     */
    @Test
    public void aNarrowedListCopiesAndDeletesTheRowsShown() throws Exception {
        write(new File(work, "b.txt"), "b");
        // The list opens at the storage root and then goes into Work, so the search runs inside a
        // folder reached by navigation.
        FileListFragment fragment = open(storage);
        row(fragment, "Work").findViewById(R.id.item_layout).performClick();
        waitFor(() -> fragment.adapter.getItems().size() == 2);
        SearchView search = fragment.requireView().findViewById(R.id.sv);
        search.setIconified(false);
        // "b" matches only b.txt, so the narrowed list has one row at position 0, the position
        // a.txt holds in the whole folder.
        search.setQuery("b", false);
        row(fragment, "b.txt").findViewById(R.id.item_layout).performLongClick();
        fragment.requireView().findViewById(R.id.copy).performClick();
        // The pending paste holds b.txt, the row that is shown, and not a.txt at the same position
        // in the unfiltered list.
        assertEquals("b.txt", MainActivity.pendingPasteEvent.files.get(0).getName());

        choose(fragment, "b.txt", "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.check_view).performClick();
        confirm.findViewById(R.id.stop_button).performClick();
        runService(DeleteService.class);
        assertFalse(new File(work, "b.txt").exists());
        // The other entry stays on disk.
        assertTrue(new File(work, "a.txt").exists());
    }

    @Test
    public void copyThenPasteIntoAnotherFolder() throws Exception {
        File other = new File(storage, "Other");
        other.mkdirs();
        choose(open(work), "a.txt", "Copy");
        // A copy rather than a move, so the source stays after the paste.
        assertFalse(MainActivity.pendingPasteEvent.moving);

        FileListFragment destination = open(other);
        // The paste button in the destination starts PasteFileService for the pending paste.
        destination.requireView().findViewById(R.id.paste).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runService(PasteFileService.class);
        assertTrue(new File(other, "a.txt").exists());
        assertTrue(new File(work, "a.txt").exists());
        // The pending paste is cleared once the paste is done.
        assertNull(MainActivity.pendingPasteEvent);

        // Tapping the result notification opens the destination.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the paste result; its content intent carries the destination.
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        // Starts a new activity with the intent that the pending intent wraps, as tapping the
        // notification would.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other.getPath(), opened.getFileListFragment().getFileSystem().location.path);
    }

    @Test
    public void deleteMovesToTheRecycleBinAndRestoreBringsEachEntryBackToItsFolder() throws Exception {
        File other = new File(storage, "Other");
        write(new File(other, "a.txt"), "other");
        write(new File(other, "Docs/b.txt"), "b");
        // Two files named a.txt in different folders, and a folder with a file in it. Each is
        // deleted without ticking check_view, so PasteFileService moves it into the bin.
        for (File binned : new File[]{new File(work, "a.txt"), new File(other, "a.txt"), new File(other, "Docs")}) {
            choose(open(binned.getParentFile()), binned.getName(), "Delete");
            ShadowDialog.getLatestDialog().findViewById(R.id.stop_button).performClick();
            runService(PasteFileService.class);
            assertFalse(binned.exists());
        }
        // The second a.txt takes a free name in the bin.
        for (String name : new String[]{"a.txt", "a (1).txt", "Docs"}) {
            // Each restore opens a new bin view and picks the entry by its name in the bin.
            choose(open(new RecycleBinBrowser(new StorageLocation(FileLocation.RECYCLE_VIEW, "/", null))), name, "Restore");
            runService(PasteFileService.class);
            // The entry has left the bin folder.
            assertFalse(new File(StorageUtils.recycleBinPath, name).exists());
        }
        assertEquals("abc", new String(Files.readAllBytes(new File(work, "a.txt").toPath())));
        // Other's a.txt comes back as "a (1).txt", keeping its name from the bin, with its own
        // content.
        assertEquals("other", new String(Files.readAllBytes(new File(other, "a (1).txt").toPath())));
        assertTrue(new File(other, "Docs/b.txt").exists());
        // The data manager no longer records any bin entry.
        assertTrue(AppConfig.getInstance().getDataManager().getRecycleBinItems().isEmpty());
    }

    @Test
    public void deleteInTheRecycleBinAsksThenRemovesTheEntry() throws Exception {
        File binned = write(new File(StorageUtils.recycleBinPath, "old.txt"), "x");
        // Records the bin file against an original path, as a move into the bin would.
        AppConfig.getInstance().getDataManager().addItem(binned.getPath(), new File(work, "old.txt").getPath());
        FileListFragment bin = open(new RecycleBinBrowser(new StorageLocation(FileLocation.RECYCLE_VIEW, "/", null)));
        choose(bin, "old.txt", "Delete");
        // No service is run: the permanent delete in the bin view is finished by the time the tap
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.stop_button).performClick();

        assertFalse(binned.exists());
        // The record of the entry's original path is gone too.
        assertNull(AppConfig.getInstance().getDataManager().findOriginalPath(binned.getPath()));
    }

    /**
     * Deleting for good in the recycle bin removes a folder with what it holds, and a hidden entry
     * when hidden files are shown.
     */
    @Test
    public void deleteInTheRecycleBinRemovesAFolderWithItsFilesAndAHiddenEntry() throws Exception {
        // commit() writes the setting at once, so the bin view opened next already shows hidden
        // entries.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("showHidden", true).commit();
        // A folder with a file inside, and a dot-named file.
        write(new File(StorageUtils.recycleBinPath, "Old/b.txt"), "b");
        write(new File(StorageUtils.recycleBinPath, ".old"), "x");
        for (String name : new String[]{"Old", ".old"}) {
            File binned = new File(StorageUtils.recycleBinPath, name);
            AppConfig.getInstance().getDataManager().addItem(binned.getPath(), new File(work, name).getPath());
            choose(open(new RecycleBinBrowser(new StorageLocation(FileLocation.RECYCLE_VIEW, "/", null))), name, "Delete");
            ShadowDialog.getLatestDialog().findViewById(R.id.stop_button).performClick();

            assertFalse(binned.exists());
            assertNull(AppConfig.getInstance().getDataManager().findOriginalPath(binned.getPath()));
        }
    }

    @Test
    public void propertiesShowTheEntrysPathAndSize() throws Exception {
        choose(open(work), "a.txt", "Properties");
        // The properties dialog puts its text in the standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);

        assertTrue(message.getText().toString().contains(new File(work, "a.txt").getPath()));
        // "abc" is 3 bytes.
        assertTrue(message.getText().toString().contains("3 B"));
    }

    @Test
    public void shareSendsTheEntryToTheChosenApp() throws Exception {
        choose(open(work), "a.txt", "Share");
        // Moves the main looper's clock forward 300 ms, so work posted with a delay up to that
        // runs and the chooser starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI ends in the shared file's name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("a.txt"));
    }

    /**
     * Hide renames the entry to a dot-name, unhide drops the dot, as the item sheet's two actions do.
     */
    @Test
    public void hideAndUnhideRenameToAndFromADotName() throws Exception {
        File file = new File(work, "a.txt"), hidden = new File(work, ".a.txt");
        activity.fragmentController.renameEntry(FileCategory.FILE, file.getPath(), hidden.getPath(), activity, false, true);
        // The rename runs in the background, so the check waits for the new name to appear.
        waitFor(hidden::exists);
        assertFalse(file.exists());

        activity.fragmentController.renameFile(FileCategory.FILE, hidden.getPath(), file.getPath(), activity, false, true);
        waitFor(file::exists);
        assertFalse(hidden.exists());
    }

    /**
     * In the photo view a hide and an unhide keep the whole name, a "#" in it too.
     */
    @Test
    public void photoHideAndUnhideKeepANameWithAHash() throws Exception {
        File file = write(new File(work, "a#1.jpg"), "jpg"), hidden = new File(work, ".a#1.jpg");
        // The same rename, but for a file in an image bucket, as the photo view does it.
        activity.fragmentController.renameEntry(FileCategory.BUCKET_IMAGE, file.getPath(), hidden.getPath(), activity, false, true);
        waitFor(hidden::exists);
        assertFalse(file.exists());

        activity.fragmentController.renameFile(FileCategory.BUCKET_IMAGE, hidden.getPath(), file.getPath(), activity, false, true);
        waitFor(file::exists);
        // Both the "#" and the text after it survive the round trip.
        assertFalse(hidden.exists());
    }

    /**
     * A rename that waited for SD-card access runs once the access is granted.
     */
    @Test
    public void storageAccessResultResumesTheWaitingRename() throws Exception {
        File file = new File(work, "a.txt"), renamed = new File(work, "b.txt");
        // Puts the activity in the state it keeps while a rename waits for access: the source, the
        // target and the operation type.
        activity.operationPath = file.getPath();
        activity.secondOperationPath = renamed.getPath();
        activity.operationType = 4;
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // onActivityResult is protected, so the grant is delivered by reflection, with a tree URI
        // as the data.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 42),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(tree)));
        // The waiting rename runs once the grant arrives.
        waitFor(renamed::exists);

        assertFalse(file.exists());
        // The tree URI is stored for the path, so later operations there can look it up.
        assertEquals(tree.toString(), StorageUtils.getTreeUri(file.getPath()));
        // The pending operation type is set back to 0 after the rename runs.
        assertEquals(0, activity.operationType);
    }
}
