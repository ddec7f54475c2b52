package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {

    /** Quick access lists the opened paths that still exist, from the history table; back returns to the dashboard. */
    @Test
    public void quickAccessListsTheFilesOpenedBefore() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File root = Environment.getExternalStorageDirectory();
        AppConfig.getInstance().addToHistory(SearchTest.touch(root, "Docs/seen.txt").getPath());
        AppConfig.getInstance().addToHistory(new File(root, "gone.txt").getPath());
        AppConfig.getInstance().addToHistory("/");

        activity.fragmentController.openBookmarks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("seen.txt"), SearchTest.names(((FileListFragment) activity.getCurrentFragment()).files));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof DashboardFragment);
    }
}
