/*
 * Trims the app's external cache folders on a worker thread. Unless another app service is
 * running, each intent does one of two things: it empties every cache folder except the temp
 * directory, or it keeps the newest files up to a size limit and deletes the rest. collectFiles
 * flattens each folder into its files so they can be sorted by age. deleteEmptyDirs then removes
 * the folders that the deletions left empty. Every cache folder finally gets a .nomedia file.
 */
package es.lorratec.file.manager.fileexplorer.system.internalsystem;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class CacheManagerService
    extends IntentService {
    public CacheManagerService() {
        super("CacheManagerService");
    }

    /**
     * Deletes the empty subfolders of dir and descends into the non-empty ones; dir itself is
     * never deleted. A folder is judged empty when it is reached, so one that empties only after
     * its children go stays until a later run. Any exception, such as a null listFiles result,
     * silently ends the walk at that level.
     */
    private static void deleteEmptyDirs(File dir)
        throws IOException {
        try {
            if (dir != null && !dir.isFile()) {
                File[] contents = dir.listFiles();
                int count = contents.length;

                for (int index = 0; index < count; ++index) {
                    File child = contents[index];
                    if (child.isDirectory() && child.listFiles().length != 0) {
                        deleteEmptyDirs(child);
                    } else if (child.isDirectory() && child.listFiles().length == 0) {
                        child.delete();
                    }
                }
            }
            return;
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses an explicit stack instead of recursion, so deep trees cannot overflow the call stack.
     * Folders are left out, null entries are skipped, and a folder whose listing fails adds
     * nothing. The order follows the stack pops, and onHandleIntent sorts the result anyway.
     */
    public List<File> collectFiles(List<File> collection) {
        List<File> ret = new ArrayList<>();
        Stack<File> toProcess = new Stack<>();
        toProcess.addAll(collection);
        while (!toProcess.isEmpty()) {
            File fileItem = toProcess.pop();
            if (fileItem != null && fileItem.isDirectory()) {
                try {
                    toProcess.addAll(Arrays.asList(fileItem.listFiles()));

                } catch (Exception ignored) {
                }
                continue;
            } else if (fileItem != null && fileItem.isFile()) {
                ret.add(fileItem);
            }
        }
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns without cleaning while another of the app's services is running: it may be
        // using the cache folders.
        if (StorageUtils.isAppServiceRunning(this)) {
            return;
        }
        boolean isDeleteAll = false;
        if (intent != null) {
            // When the extra is missing or the intent is null, the size-limited trim runs.
            isDeleteAll = intent.getBooleanExtra("ES_DELETE_ALL_CACHE", false);
        }
        File[] allCacheDirs = ContextCompat.getExternalCacheDirs(this);

        for (int i = 0; i < allCacheDirs.length; i++) {
            if (isDeleteAll) {
                try {
                    // Top-level files are deleted, and subfolders are emptied but kept. A failure
                    // skips the rest of this cache folder but not the next one.
                    for (File m : allCacheDirs[i].listFiles()) {
                        if (m.isFile()) {
                            m.delete();
                        } else if (m.isDirectory() && !m.getAbsolutePath().equals(StorageUtils.getTempDirectory())) {
                            FileUtils.cleanDirectory(m);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // The top-level entries are kept so that the empty-folder pass below can start
                    // from them.
                    List<File> cacheEntries = new ArrayList<>(Arrays.asList(allCacheDirs[i].listFiles()));
                    List<File> files = collectFiles(cacheEntries);

                    // Newest files first, so the most recent ones are kept up to the size limit
                    Collections.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    long cacheSizeLimit = AppConfig.getInstance().getPreferences().getLong("CACHE_SIZE", 52428800L);
                    long keptSize = 0;

                    // keptSize adds each file even when that file is then deleted, so once the sum
                    // reaches the limit every older file goes too. Example with a 50 MiB limit and
                    // files of 30, 15, 10 and 2 MiB, newest first: 30 and 15 are kept (45), 10
                    // makes 55 and is deleted, and 2 makes 57 and is deleted.
                    for (int j = 0; j < files.size(); j++) {
                        File m = files.get(j);
                        if (m.isFile()) {
                            if (m.length() >= cacheSizeLimit) {
                                m.delete();
                            } else {
                                keptSize = keptSize + m.length();
                                if (keptSize >= cacheSizeLimit) {
                                    m.delete();
                                }
                            }

                        }
                    }

                    for (File m : cacheEntries) {
                        if (m.isDirectory() && !m.getAbsolutePath().equals(StorageUtils.getTempDirectory())) {
                            deleteEmptyDirs(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs after the cleanup, because a delete-all run removes top-level files, .nomedia
        // included.
        for (File cacheDir : allCacheDirs) {
            try {
                File nomedia = new File(cacheDir, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
