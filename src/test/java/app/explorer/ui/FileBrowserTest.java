/*
 * Each test starts from the emulated external storage that setUp seeds: a Music folder, two
 * visible files of 30 and 3000 bytes, and a hidden .secret. The test then opens internal storage
 * in a new MainActivity. open() starts the activity and the browser, and loaded() waits for an
 * adapter and picks up the file list now on screen. names() reads the adapter's items, while
 * shownNames() reads the rows that are laid out. Changes come from view clicks, the fragment
 * controller or EventBus, and waitFor covers the loads that run in the background.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.idle;
import static testsupport.Screens.laidOut;
import static testsupport.Screens.pick;
import static testsupport.Screens.row;
import static testsupport.Screens.startMain;
import static testsupport.Screens.texts;
import static testsupport.Screens.waitFor;
import static testsupport.TestFiles.write;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fsutil.FileChangeEvent;
import app.media2.ImagesBrowser;
import app.messages.SettingsChangedEvent;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import events.RefreshEvent;
import fileexplorer.filemanager.R;
import model.FileItem;
import testsupport.MediaStoreProvider;
import testsupport.Screens;

/**
 * The file browser on files that the tests make: listing, opening, the path bar, refresh, the
 * view modes, sorting, selection, events, saved state and the category views.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private File root;
    /**
     * Kept so that a test can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The file list under test; loaded() replaces it whenever the fragment on screen may have
     * changed.
     */
    private FileListFragment list;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Music stays empty unless a test adds files to it, and it still counts as the one folder.
        new File(root, "Music").mkdirs();
        // The 30 and 3000 byte sizes set the size-sort order; .secret has a leading dot and is
        // hidden unless hidden files are shown.
        write(new File(root, "notes.txt"), 30);
        write(new File(root, "big.bin"), 3000);
        write(new File(root, ".secret"), 10);
    }

    private void open() {
        controller = startMain();
        main = controller.get();
        // The fragment returned here may not be the one that ends up on screen, so loaded() reads
        // it again.
        list = main.fragmentController.openInternalStorage();
        loaded();
    }

    private void loaded() {
        // The wait ends once a file list fragment exists and has an adapter.
        waitFor(() -> main.getFileListFragment() != null && main.getFileListFragment().adapter != null);
        list = main.getFileListFragment();
    }

    private List<String> names() {
        // The adapter's items; after a search these are only the rows that match.
        return Screens.names(list.adapter.getItems());
    }

    /**
     * The names on the rows that MainActivity's own window shows below the path bar.
     */
    private List<String> shownNames() {
        // Lets pending layout run, so the child views match the adapter.
        idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            // Reads the first text line of each laid-out row, which is what the user sees rather
            // than the adapter's data.
            shown.add(((TextView) list.recyclerView.getChildAt(i).findViewById(R.id.firstline)).getText().toString());
        }
        return shown;
    }

    @Test
    public void listsTheFolderFoldersFirstWithoutHiddenFilesAndCountsThem() {
        open();
        // Music comes first as the only folder, .secret is left out, and the files follow in name
        // order.
        assertEquals(List.of("Music", "big.bin", "notes.txt"), shownNames());
        // One folder and two files; the hidden file is not counted.
        assertEquals(main.getString(R.string.file_folder_count, 1, 2), list.fileCountView.getText().toString());
    }

    @Test
    public void openingAFolderExtendsThePathBarAndABreadcrumbGoesBack() throws Exception {
        write(new File(root, "Music/song.mp3"), 10);
        open();
        row(list, "Music").findViewById(R.id.item_layout).performClick();
        waitFor(() -> names().equals(List.of("song.mp3")));
        // The path bar now holds a crumb for the opened folder and one for the storage root.
        assertEquals(List.of("Music", main.getString(R.string.internal_storage)), texts(list.pathButtons));
        // The crumb tapped here leads back to the storage root, where notes.txt is listed again.
        list.pathButtons.getChildAt(3).performClick();
        waitFor(() -> names().contains("notes.txt"));
    }

    @Test
    public void openingAFileHandsItToTheAppThatShowsIt() {
        open();
        row(list, "notes.txt").findViewById(R.id.item_layout).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the .txt extension.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void pullToRefreshAndRefreshEventsShowNewFiles() throws Exception {
        open();
        write(new File(root, "new.txt"), 5);
        // Calls the refresh handler directly, with the swipe layout in the refreshing state that a
        // pull leaves it in.
        list.swipeRefreshLayout.setRefreshing(true);
        list.refreshCurrent();
        waitFor(() -> names().contains("new.txt"));
        write(new File(root, "later.txt"), 5);
        // A RefreshEvent on the default EventBus also makes the list reload from disk.
        EventBus.getDefault().post(new RefreshEvent());
        waitFor(() -> names().contains("later.txt"));
    }

    @Test
    public void fileChangeAndSettingsEventsUpdateTheList() throws Exception {
        open();
        // This FileItem's file is never written, so the list can only add it from the event.
        FileItem added = new FileItem().setPath(new File(root, "made.txt").getPath()).setName("made.txt");
        EventBus.getDefault().post(new FileChangeEvent(FileChangeEvent.Type.CREATED, added, null));
        // Checked without waiting, so the event has been handled by the time post returns.
        assertTrue(names().contains("made.txt"));
        // Sets the preference that the list reads; the sticky event then reports that the
        // hidden-files setting changed.
        list.preferences.edit().putBoolean("showHidden", true).apply();
        SettingsChangedEvent changed = new SettingsChangedEvent();
        changed.hiddenFilesChanged = true;
        EventBus.getDefault().postSticky(changed);
        waitFor(() -> names().contains(".secret"));
    }

    @Test
    public void gridToggleShowsThreeColumnsAndIsKept() {
        open();
        list.getView().findViewById(R.id.grid).performClick();
        // In grid mode the rows are laid out three to a line.
        waitFor(() -> ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount() == 3);
        // A new activity and list still start in grid mode, so the choice outlasts the activity.
        open();
        assertTrue(list.isGridMode());
    }

    @Test
    public void sortsByNameAndSizeTogglingTheDirectionWithFoldersFirst() {
        open();
        list.getView().findViewById(R.id.popup).performClick();
        // Picks Sort and then Name from the overflow popup.
        pick(main.getString(R.string.sort));
        pick(main.getString(R.string.sortName));
        // A second name sort in a row reverses the direction, so notes.txt now comes before
        // big.bin.
        main.fragmentController.sortByName();
        waitFor(() -> names().equals(List.of("Music", "notes.txt", "big.bin")));
        // After two size sorts the 3000-byte big.bin comes before the 30-byte notes.txt, and Music
        // stays first through both.
        main.fragmentController.sortBySize();
        main.fragmentController.sortBySize();
        waitFor(() -> names().equals(List.of("Music", "big.bin", "notes.txt")));
    }

    @Test
    public void longPressSelectsAndTheToolbarSelectsAll() {
        open();
        row(list, "notes.txt").findViewById(R.id.item_layout).performLongClick();
        assertTrue(list.selectionMode);
        // The title switches to the count of selected rows.
        assertEquals("1 " + main.getString(R.string.selected), list.titleView.getText().toString());
        list.getView().findViewById(R.id.sel_all).performClick();
        assertTrue(list.adapter.isAllSelected());
        // Select all takes the three listed rows; the hidden .secret is not among them.
        assertEquals(3, list.adapter.getSelectedPositions().size());
        // Back leaves selection mode instead of leaving the screen.
        main.onBackPressed();
        assertFalse(list.selectionMode);
    }

    /**
     * In a list narrowed by a search, select all selects the rows shown and a second tap clears
     * them, which ends selection mode.
     */
    @Test
    public void selectAllInANarrowedListSelectsAndClearsTheRowsShown() throws Exception {
        // Two of the names contain "mp3" and c.txt does not.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.txt"}) write(new File(root, "Music/" + name), 10);
        open();
        row(list, "Music").findViewById(R.id.item_layout).performClick();
        waitFor(() -> names().size() == 3);
        SearchView search = list.getView().findViewById(R.id.sv);
        search.setIconified(false);
        // Typing the query without submitting it already narrows the list.
        search.setQuery("mp3", false);
        assertEquals(List.of("a.mp3", "b.mp3"), names());
        row(list, "a.mp3").findViewById(R.id.item_layout).performLongClick();
        list.getView().findViewById(R.id.sel_all).performClick();
        assertTrue(list.adapter.isAllSelected());
        // A second tap clears every selection, and with nothing selected, selection mode ends.
        list.getView().findViewById(R.id.sel_all).performClick();
        assertFalse(list.selectionMode);
    }

    /**
     * Back from a folder shows the list scrolled as it was when the folder was opened.
     */
    @Test
    public void backFromAFolderRestoresTheScrollPosition() throws Exception {
        // Forty folders, d10 to d49, each with one file; with two-digit names, alphabetical order
        // is the same as numeric order.
        for (int i = 10; i < 50; i++) write(new File(root, "d" + i + "/in.txt"), 1);
        open();
        ((GridLayoutManager) list.recyclerView.getLayoutManager()).scrollToPositionWithOffset(20, 0);
        row(list, "d35").findViewById(R.id.item_layout).performClick();
        waitFor(() -> names().equals(List.of("in.txt")));
        main.onBackPressed();
        waitFor(() -> names().contains("d35"));
        laidOut(list.recyclerView);
        // Position 20 is the first visible row again.
        assertEquals(20, ((GridLayoutManager) list.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theOpenFolderSurvivesRecreation() throws Exception {
        write(new File(root, "Music/song.mp3"), 10);
        open();
        row(list, "Music").findViewById(R.id.item_layout).performClick();
        waitFor(() -> names().equals(List.of("song.mp3")));
        // recreate() destroys and rebuilds the activity, as a configuration change does.
        main = controller.recreate().get();
        idle();
        // The restored list's history holds two steps: the storage root and Music.
        waitFor(() -> main.getFileListFragment() != null && main.getFileListFragment().getHistory().size() == 2);
    }

    @Test
    public void photosListTheirFoldersFromTheMediaStore() throws Exception {
        // Photos are read from the fake media store, not by walking the folders.
        MediaStoreProvider media = MediaStoreProvider.install();
        media.add(root + "/DCIM/Camera/a.jpg", 20, "image/jpeg", 1);
        main = startMain().get();
        main.fragmentController.openPhotos();
        loaded();
        assertTrue(list.getFileSystem() instanceof ImagesBrowser);
        // The photos page lists the folders that hold images, by folder name.
        assertEquals(List.of("Camera"), names());
    }
}
