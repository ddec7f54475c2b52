package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.explorer.ui.FileListFragment;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;

/**
 * Recent files, newest first, from twelve MediaStore rows that the test adds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    @Before
    public void addTwelveFiles() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        for (int i = 0; i < 12; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "f" + i + ".txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write('x');
            }
            FakeMediaStore.add(MediaStore.Files.getContentUri("external"), file, 1000 + i);
        }
    }

    @Test
    public void recentPageListsTheNewestFiles() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.fragmentController.showRecentFragment();
        shadowOf(Looper.getMainLooper()).idle();

        FileListFragment page = (FileListFragment) activity.getCurrentFragment();
        assertTrue(page instanceof RecentFragment);
        assertEquals(12, page.files.size());
    }

    /** The dashboard keeps the nine newest. */
    @Test
    public void dashboardListsNineRecentFiles() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recent = activity.getCurrentFragment().requireView().findViewById(R.id.recent_file_view);
        for (int i = 0; i < 100 && recent.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, recent.getAdapter().getItemCount());
    }
}
