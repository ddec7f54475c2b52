/*
 * Fills a MediaStore provider installed for the test with twelve text files, opens the recent
 * page, and checks that the page is a RecentFragment listing all twelve. Background work is made
 * synchronous first, so a single idle is enough for the list to fill.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.idle;
import static testsupport.Screens.startMain;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.explorer.ui.FileListFragment;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    /** The recent page lists the newest files from MediaStore, up to a hundred: all twelve here. */
    @Test
    public void recentPageListsTheNewestFiles() throws Exception {
        // AsyncTask work now runs on the calling thread, so the page's loading finishes inside
        // idle instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaStoreProvider media = MediaStoreProvider.install();
        for (int i = 0; i < 12; i++) {
            media.add(Environment.getExternalStorageDirectory().getPath() + "/f" + i + ".txt", 10, "text/plain", 1000 + i);
        }
        MainActivity activity = startMain().get();
        activity.fragmentController.showRecentFragment();
        idle();

        FileListFragment page = (FileListFragment) activity.getCurrentFragment();
        assertTrue(page instanceof RecentFragment);
        // Twelve is below the hundred-entry limit, so every added file must appear.
        assertEquals(12, page.files.size());
    }
}
