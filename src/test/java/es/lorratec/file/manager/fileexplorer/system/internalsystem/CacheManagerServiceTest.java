/*
 * Writes files of set sizes and modified times into the first external cache folder. It then runs
 * CacheManagerService on an intent whose ES_DELETE_ALL_CACHE extra picks trimming or emptying. The
 * service is created for its context, and onHandleIntent is called directly on the test thread, so
 * every deletion is done when run returns.
 */
package es.lorratec.file.manager.fileexplorer.system.internalsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import testsupport.TestFiles;

/**
 * The cache service that the app schedules at start: it trims the external cache folders to the
 * size limit, newest files kept, or empties them.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerServiceTest {

    private static File write(File dir, String name, int size, long modified) throws Exception {
        File file = TestFiles.write(new File(dir, name), size);
        // Modified times are in milliseconds and decide which files count as newest for trimming.
        file.setLastModified(modified);
        return file;
    }

    private static void run(boolean deleteAll) {
        Intent intent = new Intent().putExtra("ES_DELETE_ALL_CACHE", deleteAll);
        ServiceController<CacheManagerService> service = Robolectric.buildService(CacheManagerService.class, intent).create();
        service.get().onHandleIntent(intent);
    }

    @Test
    public void startSchedulesItAndItKeepsTheNewestFilesUnderTheLimit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm that app start schedules fires a pending intent aimed at this service.
        assertEquals(CacheManagerService.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        File cache = ContextCompat.getExternalCacheDirs(app)[0];
        // Take a limit of 100 and files of 40, 50 and 20, kept newest first. The running total
        // goes 40, then 90, then 110, which is over the limit, so only the oldest file is deleted.
        AppConfig.getPreferences().putLong("CACHE_SIZE", 100);
        File newest = write(cache, "new.bin", 40, 3000_000);
        File middle = write(cache, "sub/mid.bin", 50, 2000_000);
        File oldest = write(cache, "old.bin", 20, 1000_000);
        // An empty folder is removed by the trim as well.
        new File(cache, "sub/empty").mkdirs();
        run(false);
        assertTrue(newest.exists() && middle.exists());
        assertFalse(oldest.exists());
        assertFalse(new File(cache, "sub/empty").exists());
        assertTrue(new File(cache, ".nomedia").exists());
    }

    @Test
    public void deleteAllEmptiesTheCacheFolders() throws Exception {
        File cache = ContextCompat.getExternalCacheDirs(RuntimeEnvironment.getApplication())[0];
        File file = write(cache, "a.bin", 10, 1000);
        // A file inside a subfolder is removed too, not only top-level files.
        File nested = write(cache, "dir/b.bin", 10, 1000);
        run(true);
        assertFalse(file.exists());
        assertFalse(nested.exists());
    }
}
