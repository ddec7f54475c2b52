/*
 * Fills the history table with three paths and opens quick access, to check that only a file that
 * exists is listed. It then checks that back returns to the dashboard.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.idle;
import static testsupport.Screens.names;
import static testsupport.Screens.startMain;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {

    /** Quick access lists the opened paths that still exist, from the history table; back returns to the dashboard. */
    @Test
    public void quickAccessListsTheFilesOpenedBefore() throws Exception {
        // AsyncTasks run on the calling thread, so background loads finish inside the calls that
        // start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String root = Environment.getExternalStorageDirectory().getPath();
        MainActivity activity = startMain().get();
        // The first entry is the path of a fake media-store row for Docs/seen.txt.
        AppConfig.getInstance().addToHistory(MediaStoreProvider.install().add(root + "/Docs/seen.txt", 10, "text/plain", 1).getPath());
        // A path that was never written, and the file-system root; the list is expected to show
        // neither.
        AppConfig.getInstance().addToHistory(root + "/gone.txt");
        AppConfig.getInstance().addToHistory("/");

        activity.fragmentController.openBookmarks();
        idle();
        // Only seen.txt is listed, so both the missing file and "/" are left out.
        assertEquals(Arrays.asList("seen.txt"), names(((FileListFragment) activity.getCurrentFragment()).files));

        activity.onBackPressed();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof DashboardFragment);
    }
}
