/*
 * Each test starts MainActivity over a fake media store that setUp seeds with two images, a video
 * and a PDF. It then reads the dashboard's views or its static category cache, and uses waitFor
 * for anything that loads in the background. The seeded sizes and times fix the expected values:
 * the images add up to 5000 bytes, the video is 5000 bytes, and the PDF is the newest row.
 * Navigation checks read the FileSystem that the file list shows after a tap.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.idle;
import static testsupport.Screens.laidOut;
import static testsupport.Screens.startMain;
import static testsupport.Screens.texts;
import static testsupport.Screens.waitFor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.fs.AudioBrowser;
import app.fs.DocumentsBrowser;
import app.fs.FileSystem;
import app.fs.VideosBrowser;
import app.locations.FileLocation;
import app.media.CategoryStats;
import app.media.RecentFragment;
import app.media2.ImagesBrowser;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import testsupport.MediaStoreProvider;

/**
 * The dashboard: storage cards, the category grid counted from the media store, the recent files
 * and the pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * A fresh fake media store for each test, holding the four rows that setUp adds.
     */
    private MediaStoreProvider media;
    private String root;

    @Before
    public void setUp() throws Exception {
        // The category cache is static and would otherwise carry over from an earlier test in the
        // same process.
        DashboardFragment.cachedFiles = null;
        media = MediaStoreProvider.install();
        root = Environment.getExternalStorageDirectory().getPath();
        // The time is in seconds. The offsets make a.jpg the oldest row and d.pdf the newest, 10
        // seconds apart.
        long now = System.currentTimeMillis() / 1000;
        // Two images of 2000 and 3000 bytes, 5000 in total.
        media.add(root + "/DCIM/Camera/a.jpg", 2000, "image/jpeg", now - 30);
        media.add(root + "/DCIM/Camera/b.jpg", 3000, "image/jpeg", now - 20);
        media.add(root + "/Movies/c.mp4", 5000, "video/mp4", now - 10);
        media.add(root + "/Documents/d.pdf", 700, "application/pdf", now);
    }

    /**
     * Opening a page swaps fragments after the click returns, so this waits until a file list
     * exists and has loaded its files.
     */
    private static FileSystem shownFileSystem(MainActivity main) {
        waitFor(() -> main.getFileListFragment() != null && main.getFileListFragment().files != null);
        return main.getFileListFragment().getFileSystem();
    }

    @Test
    public void storageCardShowsUsedAndTotalSizeOfTheVolume() {
        MainActivity main = startMain().get();
        RecyclerView storage = main.findViewById(R.id.storageRv);
        List<String> card = texts(storage.getChildAt(0));
        File volume = new File(root);
        // Formatted with the same Formatter that the app uses, so the text matches whatever space
        // the emulated volume reports.
        String total = Formatter.formatFileSize(main, volume.getTotalSpace());
        assertTrue(card.toString(), card.contains(total));
        // One line of the card must read "used of" followed by the formatted total.
        assertTrue(card.toString(), card.stream().anyMatch(t -> t.contains("used of " + total)));
    }

    @Test
    public void categoryGridShowsTheSizesThatTheMediaStoreHolds() {
        MainActivity main = startMain().get();
        // The categories are counted in the background; the wait ends once no cached entry has a
        // negative size.
        waitFor(() -> DashboardFragment.cachedFiles.stream().allMatch(c -> c.size >= 0));
        RecyclerView grid = laidOut(main.findViewById(R.id.recyclerView));
        List<String> images = texts(grid.getChildAt(0));
        assertEquals(main.getString(R.string.images), images.get(0));
        // The first tile is Images. Its size is the two JPEGs, 2000 + 3000 = 5000 bytes, in the
        // app's size format.
        assertEquals(Formatter.formatFileSize(main, 5000), images.get(1));
        // Index 1 of the cache is the video category (type 1), and it holds only the 5000-byte
        // c.mp4.
        CategoryStats videos = DashboardFragment.cachedFiles.get(1);
        assertEquals(1, videos.type);
        assertEquals(5000, videos.size);
    }

    @Test
    public void eachCategoryOpensItsOwnPage() {
        MainActivity main = startMain().get();
        // Each row holds the value handed to onItemClick, then the browser class or FileLocation
        // the page should use, then the title string expected in the list.
        Object[][] pages = {{5, ImagesBrowser.class, R.string.photos}, {1, VideosBrowser.class, R.string.video},
                {0, AudioBrowser.class, R.string.audio}, {4, DocumentsBrowser.class, R.string.doc},
                {7, FileLocation.DOWNLOADS, R.string.download}, {2, FileLocation.APK, R.string.apk},
                {10, FileLocation.COMPRESSED, R.string.archive}, {6, FileLocation.APPS, R.string.apps}};
        for (Object[] page : pages) {
            // The dashboard is shown again before each click, because the previous page replaced
            // it.
            main.fragmentController.showMainFragment();
            idle();
            DashboardFragment dashboard = (DashboardFragment) main.getCurrentFragment();
            dashboard.onItemClick((Integer) page[0]);
            FileSystem shown = shownFileSystem(main);
            // Media categories are told apart by their browser class, the other pages by their
            // location type.
            if (page[1] instanceof Class) assertEquals(page[1], shown.getClass());
            else assertEquals(page[1], shown.location.type);
            assertEquals(main.getString((Integer) page[2]), main.getFileListFragment().titleView.getText().toString());
        }
    }

    @Test
    public void recentFilesListTheNewestAndOpenOnTap() {
        MainActivity main = startMain().get();
        RecyclerView recent = main.findViewById(R.id.recent_file_view);
        // All four seeded rows count as recent; the wait ends once the adapter holds them.
        waitFor(() -> recent.getAdapter().getItemCount() == 4);
        laidOut(recent);
        // d.pdf has the latest time, so it is the first row.
        assertEquals("d.pdf", texts(recent.getChildAt(0)).get(0));
        recent.getChildAt(0).performClick();
        // A PDF opens in the app's own viewer activity.
        assertEquals("es.lorratec.file.manager.fileexplorer.utils.docviewer.PdfViewActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // "View all" opens the full recent-files page.
        main.findViewById(R.id.txt_view_all_recent).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof RecentFragment);
    }

    @Test
    public void junkButtonAsksForUsageAccessAndItsGrantOpensTheCleaner() {
        MainActivity main = startMain().get();
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // strOpToOp is not public API, so it is called by reflection to turn the usage-stats op
        // name into the op number that setMode takes.
        int op = ReflectionHelpers.callStaticMethod(AppOpsManager.class, "strOpToOp",
                ReflectionHelpers.ClassParameter.from(String.class, AppOpsManager.OPSTR_GET_USAGE_STATS));
        int uid = main.getApplicationInfo().uid;
        // With the op denied, the junk button asks for access instead of opening the cleaner.
        shadowOf(appOps).setMode(op, uid, main.getPackageName(), AppOpsManager.MODE_ERRORED);
        main.findViewById(R.id.layJunk).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The request is for the usage-access settings screen, started for a result.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        // Access is granted before the result is delivered, so the result handler finds it allowed
        // and opens the cleaner.
        shadowOf(appOps).setMode(op, uid, main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> main.getCurrentFragment() instanceof JunkCleanerFragment);
    }

    @Test
    public void storageCardOpensTheVolumeInTheFileBrowser() {
        MainActivity main = startMain().get();
        ((RecyclerView) main.findViewById(R.id.storageRv)).getChildAt(0).performClick();
        FileSystem shown = shownFileSystem(main);
        // The first card is the emulated internal volume, opened at its root as an INTERNAL
        // location.
        assertEquals(root, shown.location.path);
        assertEquals(FileLocation.INTERNAL, shown.location.type);
    }
}
