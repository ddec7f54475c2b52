/*
 * Robolectric tests that hide files and folders from MainActivity's internal storage list, then
 * check the result on disk, in the key-value store's hidden table and in the PIN storage and
 * preferences. Each test creates its entries under the storage root, calls open() to start the
 * activity and wait for the listing, and polls hiddenStore() until the asynchronous hide lands.
 * The first test has no PIN saved and goes through the PIN screen. The other two save a PIN first.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.choose;
import static testsupport.Screens.startMain;
import static testsupport.Screens.waitFor;

import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import actions.FileActions;
import app.locations.FileLocation;
import app.storage.KeyValueDb;
import app.storage.PinStorage;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import pin.PinFragment;
import storage.StorageLocation;
import testsupport.Screens;

/**
 * Hiding behind the PIN from the file browser: the first hide sets up a PIN, and a hidden entry
 * goes to the hidden cabinet's store and out of the listings.
 */
@RunWith(RobolectricTestRunner.class)
public class HideTest {
    /**
     * Robolectric's external storage directory; every file the tests create lives directly in it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity main;
    private FileListFragment list;

    private void open() {
        main = startMain().get();
        list = main.fragmentController.openInternalStorage();
        // openInternalStorage returns before the listing loads and the adapter stays null until
        // then, so names() would fail without this wait.
        waitFor(() -> list.adapter != null);
    }

    private List<String> names() {
        return Screens.names(list.adapter.getItems());
    }

    private List<String> hiddenStore() {
        // A new database handle is opened and closed on each read, so polling it inside waitFor
        // leaves no handle open.
        KeyValueDb db = new KeyValueDb(main, "KEY_VALUE_PAIR_DB");
        List<String> paths = db.getEntries(KeyValueDb.HIDDEN_TABLE);
        db.close();
        return paths;
    }

    @Test
    public void firstHideOfAFileSetsUpAPinAndKeepsTheEntryInTheCabinet() throws Exception {
        new File(root, "a.txt").createNewFile();
        open();
        // With no PIN stored, choosing hide brings up PinFragment instead of hiding at once.
        choose(list, "a.txt", main.getString(R.string.hide));
        waitFor(() -> main.getCurrentFragment() instanceof PinFragment);
        for (char digit : "2468".toCharArray()) {
            // Digit buttons are looked up by resource name, e.g. '2' becomes the id named
            // "pin_digit_2".
            int id = main.getResources().getIdentifier("pin_digit_" + digit, "id", main.getPackageName());
            main.getCurrentFragment().requireView().findViewById(id).performClick();
        }
        // Hiding renames to the dot-name, so "a.txt" is expected in the store as ".a.txt" in the
        // same folder.
        waitFor(() -> hiddenStore().contains(new File(root, ".a.txt").getPath()));
        // Entering four digits on a fresh PIN screen is enough to store them and switch on the
        // "enabledisable" preference.
        assertEquals("2468", PinStorage.load(main));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("enabledisable", false));
        assertFalse(new File(root, "a.txt").exists());
    }

    /**
     * A name with a hash goes whole to its dot-name on hide, and comes back whole on unhide from
     * the cabinet.
     */
    @Test
    public void hideAndUnhideKeepTheWholeNameOfAFileWithAHash() throws Exception {
        File file = new File(root, "a#1.txt"), hidden = new File(root, ".a#1.txt");
        file.createNewFile();
        // With a PIN already saved, the hide runs without the PIN setup that the first test goes
        // through.
        PinStorage.save(RuntimeEnvironment.getApplication(), "1357");
        open();
        choose(list, file.getName(), main.getString(R.string.hide));
        waitFor(() -> hidden.exists() && hiddenStore().contains(hidden.getPath()));

        // The list is replaced by a browser over the hidden cabinet's root "/", so names() and
        // choose() now act on the cabinet.
        list = main.fragmentController.openFileSystemFragment(FileActions.createFileSystem(new StorageLocation(FileLocation.HIDDEN_FILES, "/", null)));
        waitFor(() -> list.adapter != null && names().contains(hidden.getName()));
        choose(list, hidden.getName(), main.getString(R.string.unhide));
        // Unhide must bring back "a#1.txt" whole; the hash must not cut the name short.
        waitFor(file::exists);
        assertFalse(hidden.exists());
    }

    @Test
    public void hidingAFolderWithAPinMarksItForTheMediaStoreAndLeavesItOutOfTheList() {
        File folder = new File(root, "Private");
        folder.mkdirs();
        PinStorage.save(RuntimeEnvironment.getApplication(), "1357");
        open();
        assertTrue(names().contains("Private"));
        // The folder is hidden by path through the fragment directly, not through the item menu.
        list.requestHideFolder(folder.getPath());
        // A hidden folder gets a ".nomedia" file inside it and drops out of the refreshed listing.
        waitFor(() -> new File(folder, ".nomedia").exists() && !names().contains("Private"));
        assertTrue(hiddenStore().contains(folder.getPath()));
    }
}
