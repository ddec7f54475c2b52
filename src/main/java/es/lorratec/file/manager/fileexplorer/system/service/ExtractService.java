/*
 * Extracts an archive into a destination folder on the IntentService worker thread, choosing a
 * ZIP, RAR or TAR extractor from the archive name. A caller stores an ExtractTask in the static
 * map from getTasks and starts the service with that task's key in the EXTRACT_ID extra. The run
 * takes the task out, starts a foreground notification and calls extract. The extractor reports
 * through an inner ExtractProgressListener, whose throttled publishProgress posts
 * ExtractProgressEvents that this registered service turns into notification updates. Each outcome
 * leaves as a sticky finished or failed event, or as a PasswordRequestEvent when the archive needs
 * a password; the notifications use extractId as their id.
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

import androidx.core.app.NotificationCompat;

import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.FileItem;

import java.util.concurrent.ConcurrentHashMap;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;

import org.apache.commons.compress.PasswordRequiredException;

import storage.StorageLocation;

import event.PasswordRequestEvent;
import events.RefreshEvent;

import error.ErrorMessages;

import archive.ArchiveExtractor;
import archive.RarExtractor;
import archive.TarExtractor;
import archive.ZipExtractor;

import task.ProgressListener;

import actions.FileActions;
import app.fs.FileSystem;

public class ExtractService extends IntentService {

    /**
     * Holds pending tasks keyed by extract id. A task is removed when a run picks it up.
     */
    private static ConcurrentHashMap<Integer, ExtractTask> tasks;
    /**
     * Holds the id of the running task, which also serves as the id of its progress notification.
     */
    int extractId;
    String channelId = "filemanager.fileexplorer.manager";
    String channelName = "ExtractService";
    int notificationId = 12131;
    PendingIntent processIntent;
    PendingIntent openFolderIntent;
    /**
     * Records when the last progress event was posted and is shared by all runs of this instance.
     * The one-second pause at the start of each run leaves it more than 500 ms in the past, so the
     * first update of a run is never dropped.
     */
    long lastUpdate = 0;
    /**
     * ExtractCancelEvent sets this flag from the posting thread. It is exposed to the extractor
     * through ExtractProgressListener.isCancelled.
     */
    private volatile boolean cancelled = false;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;


    public ExtractService() {
        super("DownloadService");
    }

    public static synchronized ConcurrentHashMap<Integer, ExtractTask> getTasks() {
        if (tasks == null) tasks = new ConcurrentHashMap<>();
        return tasks;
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
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // The flag is reset for each intent, because one instance can handle several queued
        // intents.
        cancelled = false;
        extractId = intent.getIntExtra("EXTRACT_ID", -1);

        ExtractTask extractTask = getTasks().get(extractId);
        // An unknown id, or the -1 default when the extra is missing, ends the run with no
        // notification.
        if (extractTask == null) return;
        getTasks().remove(extractId);

        setPendingIntents(extractTask);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startChannelForeground(buildNotification(getString(R.string.message_preparing), 0));
        } else
            startForeground(extractId, buildNotification(getString(R.string.message_preparing), 0));

        try {
            // An interruption is only logged, and the run continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            extract(extractTask);
            // Both counts are passed as 0. The event is posted sticky so a later subscriber still
            // receives the most recent outcome.
            EventBus.getDefault().postSticky(new ExtractFinishedEvent(extractTask.destinationFolder, 0, 0));
            EventBus.getDefault().post(new RefreshEvent());
        } catch (ESException.RequestPwdException | PasswordRequiredException e) {
            // The event carries the whole task, so a subscriber has the archive, the destination
            // and the password field.
            EventBus.getDefault().post(new PasswordRequestEvent(extractTask));
        } catch (ZipException e) {
            // A wrong password is treated like a missing password: the user is asked again instead
            // of being shown a failure.
            if (e.getCode() == ZipExceptionConstants.WRONG_PASSWORD) {
                EventBus.getDefault().post(new PasswordRequestEvent(extractTask));
            } else {
                // Any other ZIP error becomes a failure message. Unlike the general case below, no
                // RefreshEvent is posted.
                String msg = ErrorMessages.getMessage(e);
                EventBus.getDefault().postSticky(new ExtractFailedEvent(extractTask.destinationFolder, cancelled, msg));
            }
        } catch (Exception e) {
            String msg = ErrorMessages.getMessage(e);
            EventBus.getDefault().postSticky(new ExtractFailedEvent(extractTask.destinationFolder, cancelled, msg));
            EventBus.getDefault().post(new RefreshEvent());
        }


        // On the password paths this is the only step that takes the progress notification down,
        // because neither a finished nor a failed event is posted there.
        stopForeground(true);

    }

    @Subscribe
    public void onEvent(ExtractCancelEvent event) {
        // Only the flag is set; unlike the download service, the service is not stopped.
        // Extraction ends only if the extractor checks isCancelled.
        cancelled = true;
    }

    @Subscribe
    public void onEvent(ExtractProgressEvent event) {
        // The text is the current entry name, and the bar shows the processed bytes as a
        // percentage of the whole archive.
        notificationManager.notify(extractId, buildNotification(event.fileName, event.percent));
    }

    @Subscribe
    public void onEvent(ExtractFinishedEvent event) {
        stopForeground(true);
        // This runs on the worker thread that posted the sticky event, before onHandleIntent
        // reaches stopForeground.
        notificationManager.cancel(extractId);
    }

    @Subscribe
    public void onEvent(ExtractFailedEvent result) {
        stopForeground(true);
        notificationManager.cancel(extractId);
        if (!result.cancelled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher).setContentTitle(getString(R.string.extracting_failed)).setContentText(getString(R.string.open_folder)).setOnlyAlertOnce(true).setAutoCancel(true);
            builder.setContentIntent(openFolderIntent);
            // The failure notice takes its id from StorageUtils.getUniqueId rather than extractId,
            // and tapping it opens the destination folder.
            notificationManager.notify(StorageUtils.getUniqueId(), builder.build());
        }
    }

    public void setPendingIntents(ExtractService.ExtractTask task) {
        Intent openFolder = new Intent(this, MainActivity.class);
        // select runs before the destination is put into the intent; the extra is the location's
        // file system, opened at the selected folder.
        task.destination.select(task.destinationFolder);
        FileSystem folder = FileActions.createFileSystem(task.destination);
        folder.history.push(task.destinationFolder);
        openFolder.putExtra("OPEN_FOLDER_PATH", (Parcelable) folder);
        // Both use request code 0 and the same activity. Only the action set below tells the two
        // PendingIntents apart; FLAG_UPDATE_CURRENT puts this task's folder into earlier ones.
        openFolderIntent = PendingIntent.getActivity(this, 0, openFolder, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        openFolder.setAction("EXTRACT_PROCESS_VIEW");
        processIntent = PendingIntent.getActivity(this, 0, openFolder, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void publishProgress(String file, long progress, long max, ExtractTask extractTask) {
        // progress is reported at most every 500 ms
        if (System.currentTimeMillis() - lastUpdate > 500) {
            // Example: 3 MB processed of 12 MB gives (int)(300 / 12) = 25. With max 0, the float
            // division gives NaN (cast to 0) when progress is 0, and infinity (cast to
            // Integer.MAX_VALUE) otherwise. Calls within 500 ms of the last post are dropped, so
            // the final value before the end may never be shown.
            EventBus.getDefault().post(new ExtractProgressEvent(extractId, file, extractTask.destinationFolder, (int) (progress * 100.0f / max)));
            lastUpdate = System.currentTimeMillis();
        }
    }

    /**
     * The choice rests only on the lower-cased name suffix. For example, "App.APK" goes to
     * ZipExtractor and "data.tar.gz" to TarExtractor. "data.tgz" or "data.7z" gets no extractor
     * and throws, and onHandleIntent turns that into a failure event.
     */
    public void extract(ExtractTask task) throws Exception {
        FileItem archive = task.archive;

        ExtractProgressListener listener = new ExtractProgressListener(task);
        ArchiveExtractor extractor = null;
        if (archive.getName().toLowerCase().endsWith(".zip") || archive.getName().toLowerCase().endsWith(".jar") || archive.getName().toLowerCase().endsWith(".apk")) {
            extractor = new ZipExtractor(task);
        } else if (archive.getName().toLowerCase().endsWith(".rar")) {
            extractor = new RarExtractor(task);
        } else if (archive.getName().toLowerCase().endsWith(".tar") || archive.getName().toLowerCase().endsWith(".tar.gz")) {
            extractor = new TarExtractor(task);
        }
        if (extractor == null) {
            throw ESException.unsupportedFormat();
        }
        extractor.extract(listener);
    }

    private Notification buildNotification(String message, int progress) {
        // The shared builder is reused for each update; the title stays fixed and only the text
        // and the bar change.
        notificationBuilder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.extracting))
                .setContentText(message)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        notificationBuilder.setContentIntent(processIntent);
        return notificationBuilder.build();
    }

    private void startChannelForeground(Notification notification) {
        // The channel id is shared with DownloadService, so creating the channel here renames it
        // to ExtractService.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        // On Android O and later the notification id is also extractId.
        startForeground(extractId, notification);
    }

    /**
     * Describes one extraction. The password starts as null because the constructor does not set
     * it.
     */
    public static class ExtractTask {
        public FileItem destinationFolder;
        public String path;
        public String password;
        public FileItem archive;
        public StorageLocation destination;

        public ExtractTask(FileItem archive, FileItem destinationFolder, StorageLocation destination, String path) {
            this.archive = archive;
            this.destination = destination;
            this.destinationFolder = destinationFolder;
            this.path = path;
        }
    }

    public static class ExtractFailedEvent {
        public boolean cancelled;
        public FileItem destinationFolder;
        public int taskCount;
        public String message;


        ExtractFailedEvent(FileItem destinationFolder, boolean cancelled, String message) {
            this.destinationFolder = destinationFolder;
            this.cancelled = cancelled;
            // Takes a snapshot of the tasks still waiting in the map when the event is built.
            taskCount = getTasks().size();
            this.message = message;
        }
    }

    public static class ExtractFinishedEvent {
        public FileItem destinationFolder;
        int fileCount;
        int totalCount;
        public int taskCount;

        /**
         * The service passes 0 for both counts.
         */
        ExtractFinishedEvent(FileItem destinationFolder, int fileCount, int totalCount) {
            this.destinationFolder = destinationFolder;
            this.fileCount = fileCount;
            this.totalCount = totalCount;
            taskCount = getTasks().size();
        }
    }

    public static class ExtractProgressEvent {
        public String fileName;
        public int percent;
        public FileItem destinationFolder;
        public int extractId;
        public int taskCount;


        ExtractProgressEvent(int extractId, String fileName, FileItem destinationFolder, int percent) {
            this.fileName = fileName;
            this.destinationFolder = destinationFolder;
            this.extractId = extractId;
            taskCount = getTasks().size();
            this.percent = percent;
        }
    }

    public static class ExtractCancelEvent {
        public ExtractCancelEvent() {
        }
    }

    /**
     * This is an inner, non-static class, so it reads the service's cancelled flag and calls its
     * publishProgress directly. It holds the running byte count for one task.
     */
    public class ExtractProgressListener extends ProgressListener {
        String fileName;
        ExtractTask task;
        long processedBytes = 0;
        /**
         * Stays 0 until setTotalSize is called; progress published before then divides by zero as
         * shown in publishProgress.
         */
        long totalSize = 0;

        public ExtractProgressListener(ExtractTask task) {
            this.task = task;
        }

        /**
         * Fractional progress from the base class is ignored; only the byte counts drive the
         * notification.
         */
        @Override
        public void onProgress(double progress) {

        }

        @Override
        public long getTotalSize() {
            return totalSize;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setTotalSize(long total) {
            totalSize = total;
        }

        public void addProcessedBytes(long bytes) {
            // Bytes accumulate across all entries, so the percentage covers the whole archive, not
            // just the current entry.
            processedBytes += bytes;
            publishProgress(fileName, processedBytes, totalSize, task);
        }

        public void setCurrentFile(String name) {
            fileName = name;
            // Switching entries also publishes, so the name can update before the entry's first
            // bytes are counted, subject to the 500 ms throttle.
            publishProgress(fileName, processedBytes, totalSize, task);
        }

    }
}
