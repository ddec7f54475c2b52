/*
 * Builds zip archives on a worker thread, one job per intent. A CompressTask waits in the static
 * map under an id, and onHandleIntent takes it out, shows a foreground notification and sizes the
 * sources. It then streams each file through a zip4j ZipOutputStream into the target file system.
 * Progress goes out as CompressProgressEvent on EventBus and comes back to onEvent to refresh the
 * notification, while CompressCancel sets a volatile flag that the write loops poll. The sticky
 * CompressDone or CompressFailed event ends the job, and its handler clears the ongoing
 * notification.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import app.explorer.ui.ResourceUtils;

import events.RefreshEvent;

import net.lingala.zip4j.io.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import model.FileItem;

import app.fs.FileSystem;

import task.ProgressListener;

public class CompressService extends IntentService {
    String channelId = "filemanager.fileexplorer.manager";
    String channelName = "PasteService";
    /**
     * Starts at 0 and is never reset between jobs, so the first progress call of a service
     * instance always posts.
     */
    long lastUpdateTime = 0;
    PendingIntent openFolderIntent;
    PendingIntent processViewIntent;
    /**
     * Set from each intent's COMPRESS_ID; the same id keys the task map and the ongoing
     * notification.
     */
    int notificationId;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Written by the CompressCancel handler and read by the worker thread, hence volatile. It is
     * cleared at the start of each job, so a cancel that arrives between jobs has no effect.
     */
    private volatile boolean cancelled = false;
    private static ConcurrentHashMap<Integer, CompressTask> tasks;
    private int fileCount;
    /**
     * Filled by countSize and reset in onHandleIntent before each job.
     */
    private long totalBytes;

    public CompressService() {
        super("CompressService");
    }

    /**
     * Directories add no entry of their own; only their files are written, under the joined path.
     * An empty directory leaves nothing in the archive. Top-level calls pass "", whose leading
     * separator is cut, so "a.jpg" stays "a.jpg".
     */
    private void compressEntry(CompressTask task, ZipOutputStream archiver, FileItem sourceFile, String targetPath, CompressProgress progress) throws Exception {
        byte[] buf;
        if (!sourceFile.isDirectory()) {
            // A cancel skips files that have not started. A file already being written stops at
            // the next chunk, but its entry is still closed.
            if (cancelled)
                return;

            buf = new byte[100 * 1024];

            BufferedInputStream in = new BufferedInputStream(task.sourceFileSystem.openInputStream(sourceFile));
            ZipParameters entryParams = createZipParameters(task.password);

            // Nested example: for a folder photos holding a.jpg, the recursive call gets
            // targetPath /photos, which gives /photos/a.jpg and the entry name photos/a.jpg.
            entryParams.setFileNameInZip((targetPath + File.separator + sourceFile.getName()).substring(1));

            // The entry data comes from a stream, not from a local file
            entryParams.setSourceExternalStream(true);
            archiver.putNextEntry(null, entryParams);
            int len;

            // read returns -1 at the end of the stream. Each chunk is counted toward the progress
            // percent as it is written.
            while ((len = in.read(buf)) > 0) {
                archiver.write(buf, 0, len);
                progress.addBytes(len);
                if (cancelled)
                    break;
            }
            archiver.closeEntry();
            in.close();
            return;
        }
        List<FileItem> children = task.sourceFileSystem.listFiles(sourceFile);
        for (FileItem file : children) {
            compressEntry(task, archiver, file, targetPath + File.separator + sourceFile.getName(), progress);
        }
    }

    /**
     * Synchronized, so the first concurrent callers still share one lazily created map.
     */
    public static synchronized ConcurrentHashMap<Integer, CompressTask> getTasks() {
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        return tasks;
    }

    /**
     * Reuses the one builder from onCreate, so each call overwrites the previous text and percent.
     * setOnlyAlertOnce keeps repeated updates from alerting again.
     */
    private Notification buildNotification(String fileName, int percent) {

        notificationBuilder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.compressing))
                .setContentText(fileName)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, percent, false);

        notificationBuilder.setContentIntent(processViewIntent);
        return notificationBuilder.build();

    }

    /**
     * Reached only on API 26 and above, where a notification needs an existing channel before
     * startForeground can show it.
     */
    private void startForegroundNotification(Notification notification) {
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        startForeground(notificationId, notification);
    }

    /**
     * Sums the sizes of the files beneath the sources; folders add no size of their own. A folder
     * whose listing fails is logged and skipped, and a cancel stops the walk with a partial total.
     */
    public void countSize(CompressTask task) {
        Stack<FileItem> toProcess = new Stack<>();
        toProcess.addAll(task.sourceFiles);
        while (!toProcess.isEmpty() && !cancelled) {
            FileItem fileItem = toProcess.pop();
            if (fileItem != null && fileItem.isDirectory()) {
                try {
                    toProcess.addAll(task.sourceFileSystem.listFiles(fileItem));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fileItem != null && fileItem.isFile()) {
                totalBytes += fileItem.getSize();
                fileCount++;
            }
        }
    }

    /**
     * Called once per entry. A null or empty password gives plain deflate entries; any other
     * password gives AES-256 encrypted entries.
     */
    public ZipParameters createZipParameters(String password) {
        ZipParameters params = new ZipParameters();
        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        if (!TextUtils.isEmpty(password)) {
            params.setEncryptFiles(true);
            params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);

            params.setPassword(password);
        }
        return params;
    }

    public void setupIntents(CompressTask task) {
        Intent intent = new Intent(this, MainActivity.class);
        // Pushes the target folder onto the target file system's history, which then travels with
        // it as the OPEN_FOLDER_PATH extra.
        task.targetFileSystem.history.push(task.targetFolder);
        intent.putExtra("OPEN_FOLDER_PATH", (Parcelable) task.targetFileSystem);

        openFolderIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Both PendingIntents use request code 0. Only the action distinguishes the second one, so
        // openFolderIntent must be created before the action is set. FLAG_UPDATE_CURRENT puts this
        // job's folder into an earlier matching PendingIntent.
        intent.setAction("COMPRESS_PROCESS_VIEW");
        processViewIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts at most one event every 250 ms, and dropped updates are never replayed, so the last
     * percent shown can stay below 100. Example: 5,000,000 of 20,000,000 bytes gives 25. The
     * division is in float, so a zero total does not throw: 0 of 0 gives NaN, which the cast turns
     * into 0.
     */
    public void publishProgress(String fileName, long progress, long total, CompressTask task) {

        if ((System.currentTimeMillis() - lastUpdateTime) > 250) {

            EventBus.getDefault().post(new CompressProgressEvent(notificationId, fileName, task.targetFolder, (int)(100.0f * progress / total)));
            lastUpdateTime = System.currentTimeMillis();

        }
    }

    /**
     * When the file already exists, an entry for that same path is returned, so the archive is
     * written there instead of the job failing. Example: folder /sdcard/Download with name a.zip
     * gives /sdcard/Download/a.zip. Other exceptions are rethrown.
     */
    public FileItem createTargetFile(FileItem destination, String targetName, CompressTask task) throws Exception {
        try {
            return task.targetFileSystem.createFile(destination, targetName, true);
        } catch (ESException.FileAlreadyExist e) {
            return task.targetFileSystem.createEntry().setPath(new File(destination.getPath(), targetName).getPath()).setName(targetName);
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * The target is created first, and countSize fixes the total before any byte is written, so
     * percents are measured against the full size. A cancel breaks the loop without an exception,
     * so onHandleIntent treats a cancelled job as done.
     */
    public void compressAll(CompressTask task, CompressProgress progress) throws Exception {
        FileItem currentZipFile = createTargetFile(task.targetFolder, task.fileName, task);

        countSize(task);
        progress.setTotal(totalBytes);
        OutputStream os = task.targetFileSystem.openOutputStream(currentZipFile);
        ZipOutputStream zipOutputStream = new ZipOutputStream(os);
        try {
            for (FileItem sourceFile : task.sourceFiles) {
                if (cancelled)
                    break;
                // Files inside a folder report progress under the top-level item's name.
                progress.setCurrentName(sourceFile.getName());

                compressEntry(task, zipOutputStream, sourceFile, "", progress);
            }
        } finally {
            // finish() runs even after cancellation or an exception, so the entries already
            // written are closed off into an archive. An archive that cannot be closed fails the job.
            try {

                zipOutputStream.finish();
                zipOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CompressProgressEvent event) {

        notificationManager.notify(notificationId, buildNotification(event.name, event.percent));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            cancelled = false;
            totalBytes = 0;
            fileCount = 0;
            // A missing extra gives -1, and an id with no stored task ends the job quietly.
            notificationId = intent.getIntExtra("COMPRESS_ID", -1);
            CompressTask task = getTasks().get(notificationId);
            if (task == null)
                return;
            // Because the task is removed before work starts, pendingCount in later events counts
            // only the jobs still waiting.
            getTasks().remove(notificationId);


            setupIntents(task);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                startForegroundNotification(buildNotification(getString(R.string.message_preparing), 0));
            } else {

                startForeground(notificationId, buildNotification(getString(R.string.message_preparing), 0));

            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                compressAll(task, new CompressProgress(task));
                EventBus.getDefault().postSticky(new CompressDone(task.targetFolder, 0, 0));
            } catch (Exception e) {
                // An ESException passes on its own message, even an empty one. Any other exception
                // gets the generic unknown-error text, because errorMessage is always still null
                // at the else branch.
                String errorMessage = null;
                if (e instanceof ESException) {
                    errorMessage = e.getMessage();
                } else if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = ResourceUtils.getString(R.string.unknown_error);
                }
                // The cancelled flag lets the failure handler skip its notification when the
                // failure came during a user cancel.
                EventBus.getDefault().postSticky(new CompressFailed(task.targetFolder, cancelled, errorMessage));
            }
            EventBus.getDefault().post(new RefreshEvent());
            stopForeground(true);
        }
    }

    @Subscribe
    public void onEvent(CompressCancel event) {
        // Only sets the flag; the worker sees it at its next check, either between files or after
        // a chunk.
        cancelled = true;
    }

    @Subscribe
    public void onEvent(CompressFailed event) {
        stopForeground(true);
        notificationManager.cancel(notificationId);

        if (!event.cancelled) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.compress_failed))
                    .setContentText(getString(R.string.open_folder))
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true);

            notificationBuilder.setContentIntent(openFolderIntent);
            notificationManager.notify(StorageUtils.getUniqueId(), notificationBuilder.build());
        }
    }

    @Subscribe
    public void onEvent(CompressDone event) {
        stopForeground(true);
        notificationManager.cancel(notificationId);
    }

    /**
     * The file field carries the target folder, not the file being compressed.
     */
    public static class CompressProgressEvent {
        public int pendingCount;
        public FileItem file;
        public String name;
        public int notificationId;
        public int percent;

        CompressProgressEvent(int notificationId, String name, FileItem file, int percent) {
            this.name = name;
            this.file = file;
            this.notificationId = notificationId;
            // pendingCount is the number of tasks still waiting in the map when the event is created.
            this.pendingCount = CompressService.getTasks().size();
            this.percent = percent;
        }
    }

    public static class CompressFailed {
        public boolean cancelled = false;
        public int pendingCount;
        public FileItem file;
        public String message;

        CompressFailed(FileItem file, boolean cancelled, String message) {
            this.file = file;
            this.cancelled = cancelled;
            this.pendingCount = CompressService.getTasks().size();
            this.message = message;
        }
    }

    /**
     * An inner class, so it can read the service's cancelled flag and call publishProgress. Its
     * own totalBytes hides the service field and is filled by setTotal.
     */
    public class CompressProgress extends ProgressListener {
        long bytesDone = 0;
        String currentName;
        long totalBytes = 0;
        CompressTask task;

        public CompressProgress(CompressTask task) {
            this.task = task;
        }

        @Override
        public long getTotalSize() {
            return 0;
        }

        @Override
        public void onProgress(double percentage) {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Every chunk and every new top-level name go through publishProgress, whose 250 ms
         * throttle limits the event traffic.
         */
        public void addBytes(long count) {
            bytesDone += count;
            publishProgress(currentName, bytesDone, totalBytes, task);
        }

        public void setCurrentName(String name) {
            currentName = name;
            publishProgress(currentName, bytesDone, totalBytes, task);
        }

        public void setTotal(long totalBytes) {
            this.totalBytes = totalBytes;
        }
    }

    public static class CompressDone {
        public int pendingCount;
        public FileItem file;
        int processed;
        int total;

        CompressDone(FileItem file, int processed, int total) {
            this.file = file;
            this.processed = processed;
            this.total = total;
            this.pendingCount = CompressService.getTasks().size();
        }
    }

    public static class CompressCancel {
    }

    /**
     * Filled by the caller and stored in the task map. targetFolder is both where the archive is
     * written and the file carried by every event.
     */
    public static class CompressTask {
        public String password;
        public String fileName;
        public FileSystem sourceFileSystem;
        public FileSystem targetFileSystem;
        public FileItem targetFolder;
        public List<FileItem> sourceFiles;

        public CompressTask(List<FileItem> sourceFiles, FileSystem source, FileSystem target, FileItem targetFolder, String password, String fileName) {
            this.sourceFiles = sourceFiles;
            this.sourceFileSystem = source;
            this.targetFileSystem = target;
            this.targetFolder = targetFolder;
            this.password = password;
            this.fileName = fileName;
        }
    }
}
