/*
 * Checks FileOperations.create with real files on the emulated external storage. Results come
 * through the Callback, so Reports turns each callback into a short label on a blocking queue. The
 * test takes the labels in order. The first create must succeed and make the file, and a second
 * create of the same path must report that the name exists.
 */
package operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.storage.FileCategory;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    /**
     * Hands each report over from the worker thread.
     */
    static class Reports implements FileOperations.Callback {
        /**
         * Holds at most four labels; add throws if a fifth arrives before the test takes one.
         */
        final BlockingQueue<String> queue = new ArrayBlockingQueue<>(4);

        String next() throws InterruptedException {
            // Waits up to five seconds and returns null on timeout, which then fails the
            // assertEquals instead of hanging the test.
            return queue.poll(5, TimeUnit.SECONDS);
        }

        @Override public void onAccessRequired(FileEntry2 entry) { queue.add("access"); }
        @Override public void onRenameAccessRequired(FileEntry2 from, FileEntry2 to) { queue.add("rename access"); }
        @Override public void onComplete(FileEntry2 entry, boolean result) { queue.add("complete " + result); }
        @Override public void onInvalidName(FileEntry2 entry) { queue.add("invalid"); }
        @Override public void onExists(FileEntry2 entry) { queue.add("exists"); }
    }

    /**
     * Create file: the file is made, and a second try of the name is told that it exists.
     */
    @Test
    public void createMakesTheFileAndReportsANameThatExists() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(Environment.getExternalStorageDirectory(), "Docs/notes.txt");
        // The parent folder is made first, so create only has to make the file itself.
        file.getParentFile().mkdirs();
        Reports reports = new Reports();
        FileOperations.create(new FileEntry2(FileCategory.FILE, file.getPath()), activity, false, reports);
        assertEquals("complete true", reports.next());
        assertTrue(file.isFile());

        FileOperations.create(new FileEntry2(FileCategory.FILE, file.getPath()), activity, false, reports);
        assertEquals("exists", reports.next());
    }
}
