/*
 * Robolectric tests for search from the dashboard, the file browser, the photos, recent and quick
 * access views, and the find files page. Before each test, startApp resets a static dashboard
 * flag, makes AsyncTask work run inline, installs a fake MediaStore provider and starts
 * MainActivity. Typing without submitting filters the current listing's adapter. Submitting runs
 * the search, whose results land in list().files and folderCount. The results come from a walk
 * below the folder or a MediaStore query, depending on the view.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.idle;
import static testsupport.Screens.startMain;

import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;
import model.FileItem;
import testsupport.MediaStoreProvider;
import testsupport.Screens;

/**
 * Search from the dashboard, in the file browser and on the find files page: the list filter, and
 * the SearchFragment that walks a folder or asks MediaStore, whose results MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final String root = Environment.getExternalStorageDirectory().getPath();
    private MediaStoreProvider media;
    private MainActivity activity;

    @Before
    public void startApp() {
        // The flag is static and outlives a test in the same process; resetting it stops an
        // earlier dashboard search leaking into this one.
        DashboardFragment.searchRequested = false;
        // Running AsyncTask work on the calling thread makes idle() enough to see the results;
        // backCancelsTheRunningSearch swaps in a queue instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        media = MediaStoreProvider.install();
        activity = startMain().get();
    }

    private void add(String path, String mime) throws Exception {
        // Only the path under the storage root is given by tests; it is made absolute here before
        // the fake provider sees it.
        media.add(root + "/" + path, 10, mime, 1);
    }

    private static List<String> names(List<FileItem> items) {
        List<String> names = Screens.names(items);
        // Sorted so assertions do not depend on the order the search or filter yields.
        Collections.sort(names);
        return names;
    }

    private FileListFragment list() {
        // Casts whatever fragment is on top, so it fails unless a FileListFragment
        // (FindFilesFragment included) is showing.
        return (FileListFragment) activity.getCurrentFragment();
    }

    private SearchView searchView() {
        return list().requireView().findViewById(R.id.sv);
    }

    private void submit(String query) {
        // Passing true submits the query rather than only filtering, and idle() lets the inline
        // search deliver.
        searchView().setQuery(query, true);
        idle();
    }

    @Test
    public void dashboardSearchOpensInternalStorageWithTheSearchOpen() throws Exception {
        add("notes.txt", "text/plain");
        add("photo.jpg", "image/jpeg");
        activity.getCurrentFragment().requireView().findViewById(R.id.search).performClick();
        idle();

        // The dashboard's search button opens internal storage at the root with the search box
        // already expanded.
        assertEquals(root, list().getHistory().getCurrent().getPath());
        assertFalse(searchView().isIconified());
        searchView().setQuery("not", false);
        // The filter matches "not" against the loaded root listing, leaving notes.txt.
        assertEquals(Arrays.asList("notes.txt"), names(list().adapter.getItems()));
    }

    /** Expand, filter, submit (a walk below the folder), open a found folder, back to the results, close. */
    @Test
    public void browserSearchFindsBelowTheFolderAndComesBackToTheResults() throws Exception {
        add("notes.txt", "text/plain");
        add("Docs/report.txt", "text/plain");
        add("Music/reports/a.mp3", "audio/mpeg");
        activity.fragmentController.openInternalStorage();
        idle();
        View popup = list().requireView().findViewById(R.id.popup);

        searchView().setIconified(false);
        // The popup button is hidden while the search box is open and comes back once it is
        // collapsed.
        assertEquals(View.GONE, popup.getVisibility());
        searchView().setQuery("rep", false);
        // Filtering sees only the root listing (notes.txt, Docs, Music), so "rep" matches nothing
        // until submitted.
        assertTrue(list().adapter.getItems().isEmpty());
        submit("rep");
        // Submitting walks below the folder: report.txt in Docs and the folder "reports" in Music
        // match; a.mp3 does not, so one folder is counted.
        assertEquals(Arrays.asList("report.txt", "reports"), names(list().files));
        assertEquals(1, list().folderCount);

        FileItem folder = null;
        for (FileItem item : list().files) if (item.isDirectory()) folder = item;
        list().onFileClick(folder, null, 0);
        idle();
        assertEquals(Arrays.asList("a.mp3"), names(list().files));
        // Back from the opened folder returns to the search results, not to the plain root
        // listing.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("report.txt", "reports"), names(list().files));

        searchView().setQuery("", false);
        searchView().setIconified(true);
        assertEquals(View.VISIBLE, popup.getVisibility());
    }

    /** The photos view asks MediaStore for images by name; other files of that name stay out. */
    @Test
    public void photosSearchAsksMediaStoreForImagesByName() throws Exception {
        add("DCIM/beach.jpg", "image/jpeg");
        add("DCIM/city.jpg", "image/jpeg");
        add("beach.txt", "text/plain");
        activity.fragmentController.openPhotos();
        idle();

        submit("beach");
        // city.jpg fails the name and beach.txt fails the image type, leaving only beach.jpg.
        assertEquals(Arrays.asList("beach.jpg"), names(list().files));
    }

    /** The recent view asks MediaStore for every file by name. */
    @Test
    public void recentSearchAsksMediaStoreByName() throws Exception {
        add("Docs/report.txt", "text/plain");
        add("notes.txt", "text/plain");
        activity.fragmentController.showRecentFragment();
        idle();

        submit("rep");
        // Every file type is searched here, so report.txt matches and notes.txt is left out only
        // by name.
        assertEquals(Arrays.asList("report.txt"), names(list().files));
    }

    /** In a folder opened from quick access, MediaStore is asked by name below that folder, whose name may hold an apostrophe. */
    @Test
    public void searchInAFolderFromQuickAccessAsksMediaStoreBelowIt() throws Exception {
        add("Bob's/report.txt", "text/plain");
        add("Docs/report.txt", "text/plain");
        // The folder added to history is the one entry opened from quick access below. Its
        // apostrophe must survive the MediaStore query, and Docs/report.txt must stay out.
        AppConfig.getInstance().addToHistory(root + "/Bob's");
        activity.fragmentController.openBookmarks();
        idle();
        list().onFileClick(list().files.get(0), null, 0);
        idle();

        submit("rep");
        assertEquals(1, list().files.size());
        assertEquals(root + "/Bob's/report.txt", list().files.get(0).getPath());
    }

    @Test
    public void findFilesSearchesInternalStorageAndBackReturnsToTheDashboard() throws Exception {
        add("Docs/report.txt", "text/plain");
        activity.fragmentController.openHome();
        idle();

        assertTrue(list() instanceof FindFilesFragment);
        // openHome shows the find files page with its search box already open.
        assertFalse(searchView().isIconified());
        submit("report");
        assertEquals(Arrays.asList("report.txt"), names(list().files));
        activity.onBackPressed();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof DashboardFragment);
    }

    /** Back from the results stops the search that is still running. */
    @Test
    public void backCancelsTheRunningSearch() throws Exception {
        add("Docs/report.txt", "text/plain");
        activity.fragmentController.openHome();
        idle();
        List<Runnable> queued = new ArrayList<>();
        // From here AsyncTask work is queued instead of run, so the search is still pending when
        // back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        submit("report");
        SearchFragment worker = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");

        activity.onBackPressed();
        idle();
        // The queued work runs only after back; the task must report itself cancelled and the
        // "search" fragment must be gone.
        for (Runnable task : queued) task.run();
        idle();
        assertTrue(worker.searchTask.isCancelled());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
    }
}
