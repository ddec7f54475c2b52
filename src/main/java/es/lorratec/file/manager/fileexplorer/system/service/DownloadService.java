/*
 * Copies the items of a queued DownloadTask into a StorageLocation on the IntentService worker
 * thread, handling one intent at a time while a foreground notification shows progress. A caller
 * puts a task into the static map from getTasks and starts the service with that task's key in the
 * DOWNLOAD_ID extra. onHandleIntent then takes the task out of the map, runs copyFiles and reports
 * the outcome as EventBus events. The service registers itself on the bus, so it also receives its
 * own progress, completed and result events and turns them into notifications under the shared
 * notificationId. A cancel arrives as a DownloadCancelEvent and reaches the copy loop only through
 * the volatile cancelled flag.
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
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.renmerel.adengine.R;

import app.storage.StorageUtils;

import storage.StorageLocation;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import task.TaskRegistry;

import actions.FileActions;

public class DownloadService extends IntentService {

    /**
     * Holds pending tasks keyed by download id. A task leaves the map as soon as a run picks it
     * up, so the size of the map counts the tasks still waiting.
     */
    private static ConcurrentHashMap<Integer, DownloadTask> tasks;
    /**
     * Holds the id of the task being handled. It is set for each intent and read by the copy
     * loop's events and by onDestroy.
     */
    int downloadId;
    String channelId = "filemanager.fileexplorer.manager";
    String channelName = "PasteService";
    /**
     * One fixed id serves the foreground, progress and completion notifications, so each new
     * notification replaces the previous one.
     */
    int notificationId = 12131;
    PendingIntent processIntent;
    PendingIntent openFolderIntent;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The DownloadCancelEvent handler writes this flag on whatever thread posts the event, and the
     * copy loop reads it on the worker thread, so it must be volatile.
     */
    private volatile boolean cancelled = false;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration has to happen before any intent is handled, because the notification
        // updates depend on receiving the events this service posts itself.
        EventBus.getDefault().register(this);
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removes one entry whose value equals downloadId from TaskRegistry.activeIds. downloadId
        // holds the last handled task, so only that task's entry is cleared when the service
        // stops.
        TaskRegistry.activeIds.values().remove(downloadId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // One instance can handle several queued intents, so a cancel from an earlier run must not
        // carry over into this one.
        cancelled = false;
        downloadId = intent.getIntExtra("DOWNLOAD_ID", -1);
        DownloadTask downloadTask = getTasks().get(downloadId);
        // An unknown id ends the run before any foreground notification is started. This includes
        // the -1 default used when the extra is missing.
        if (downloadTask == null) return;
        // Because the task is removed first, a repeated intent with the same id finds nothing and
        // does nothing.
        getTasks().remove(downloadId);

        setPendingIntents(downloadTask.folder);
        String cmd = intent.getStringExtra("ACTION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches show the same preparing notification at 0 percent. On Android O and
            // later the notification channel is created first.
            startChannelForeground(buildNotification(downloadId, downloadTask, getString(fileexplorer.filemanager.R.string.downloading), getString(fileexplorer.filemanager.R.string.message_preparing), 0));
        } else
            startForeground(notificationId, buildNotification(downloadId, downloadTask, getString(fileexplorer.filemanager.R.string.downloading), getString(fileexplorer.filemanager.R.string.message_preparing), 0));
        // An unavailable location skips copying entirely and is reported as a result event that
        // carries an ESException.
        if (!downloadTask.folder.isUnavailable()) {
            ArrayList<File> downloaded = copyFiles(downloadTask, downloadTask.items);
            // copyFiles returns null when a cancel stopped a file partway, and an empty list when
            // no item could be copied. Both cases take the result-event path.
            if (downloaded != null && downloaded.size() > 0) {
                StorageUtils.sleepQuietly(600);
                // The event carries both the target files and the original item list. The two can
                // differ in length when items were skipped.
                EventBus.getDefault().post(new DownloadCompletedEvent(downloadId, downloaded, cmd, downloadTask, notificationId, downloadTask.items));
            } else {
                StorageUtils.sleepQuietly(600);
                // The failure notice is posted only when the run was not cancelled.
                EventBus.getDefault().post(new DownloadResultEvent(downloadId, downloadTask, cancelled, notificationId, null));
            }
        } else {
            EventBus.getDefault().post(new DownloadResultEvent(downloadId, downloadTask, cancelled, notificationId, ESException.fromMessage("")));
        }
        // This is posted sticky after every run that found its task, so a subscriber that
        // registers later still receives the most recent one.
        EventBus.getDefault().postSticky(new DownloadFinishedEvent());
        stopForeground(true);
    }

    @Subscribe
    public void onEvent(DownloadProgressEvent event) {
        // Example: for item 2 of 5, the title is the downloading string followed by "2/5" (joined
        // with File.separator) and the text is e.g. "1.2 MB/4.8 MB". The bar uses the event's
        // whole-number percent.
        notificationManager.notify(notificationId, buildNotification(event.fileIndex, event.task, getString(fileexplorer.filemanager.R.string.downloading) + event.itemIndex + File.separator + event.itemCount, Formatter.formatFileSize(this, event.bytesDone) + File.separator + Formatter.formatFileSize(this, event.totalBytes), event.percent));
    }

    @Subscribe
    public void onEvent(DownloadCancelEvent event) {
        // Setting this flag is what stops copyFiles. The run still ends through onHandleIntent,
        // which reports the cancelled state.
        cancelled = true;
        try {
            // Any exception thrown by stopSelf is swallowed, so this handler always returns
            // normally.
            stopSelf();
        } catch (Exception e) {

        }
    }

    @Subscribe
    public void onEvent(DownloadCompletedEvent event) {
        // EventBus delivers to default subscribers on the posting thread, so this handler runs on
        // the worker thread that posted the event.
        stopForeground(true);
        notificationManager.cancel(notificationId);
        // This checks the service's own flag, not a field of the event. After a cancel the
        // progress notification is removed and no notification replaces it.
        if (!cancelled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(fileexplorer.filemanager.R.string.downloading_completed))
                    .setContentText(getString(fileexplorer.filemanager.R.string.open_folder))
                    .setOnlyAlertOnce(true).setAutoCancel(true);
            builder.setContentIntent(openFolderIntent);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    @Subscribe
    public void onEvent(DownloadResultEvent result) {
        stopForeground(true);
        notificationManager.cancel(notificationId);
        if (!result.cancelled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(fileexplorer.filemanager.R.string.downloading_failed)).setContentText(getString(fileexplorer.filemanager.R.string.open_folder)).setOnlyAlertOnce(true).setAutoCancel(true);
            builder.setContentIntent(openFolderIntent);
            // The failure notice takes its id from StorageUtils.getUniqueId instead of
            // notificationId.
            notificationManager.notify(StorageUtils.getUniqueId(), builder.build());
        }
    }

    /**
     * Copies each item in order and returns the target files that were either written or already
     * present. A failure on one item only skips that item. A running byte count across all items
     * drives a single percentage for the whole task. The method returns null, not a partial list,
     * when a cancel interrupts a file.
     */
    private ArrayList<File> copyFiles(DownloadTask task, ArrayList<FileItem> items) {
        long bytesCopied = 0;
        long totalFileSize = 0;
        EventBus eventBus = EventBus.getDefault();
        ArrayList<File> copied = new ArrayList<>();
        double progress = 0;
        long lastTime = 0;
        double lastProgress = 0f;

        if (items == null) return copied;

        // Sizes are summed up front so the progress can span all items. An item whose size cannot
        // be read is left out of the total.
        for (FileItem itemToCopy : items)
            try {
                totalFileSize += itemToCopy.getSize();
            } catch (Exception e) {
                e.printStackTrace();
            }

        int fileIndex = 0;
        for (FileItem itemToCopy : items) {
            // This is the one-based position of the item, used as the "n" in the "n/total" of the
            // notification title.
            ++fileIndex;
            InputStream in;
            byte[] buf;
            try {
                // already at the target, only reported
                if (task.folder.isDownloaded(itemToCopy)) {
                    copied.add((File) task.folder.getTargetFile(itemToCopy));
                    // The skipped item's size still counts toward the bytes copied, so the
                    // percentage stays relative to the whole task.
                    bytesCopied += itemToCopy.getSize();
                    eventBus.post(new DownloadProgressEvent(downloadId, fileIndex, items.size(), bytesCopied, totalFileSize, 0, itemToCopy.getName(), task));
                    continue;
                }

                in = task.folder.openInputStream(itemToCopy);
                // The buffer length is whatever StorageUtils.getDelayMillis returns. Each read
                // moves at most that many bytes.
                buf = new byte[StorageUtils.getDelayMillis()];
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            File copiedTarget;
            try {
                String newDir = ((File) task.folder.getTargetDirectory(itemToCopy)).getAbsolutePath();
                File dir = new File(newDir);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked. If the folder still does not exist,
                    // opening the output stream below fails and the item is skipped.
                    dir.mkdirs();
                }
                String name = ((File) task.folder.getTargetFile(itemToCopy)).getAbsolutePath();
                copiedTarget = new File(name);
            } catch (Throwable e) {
                e.printStackTrace();
                closeStream(in);
                continue;
            }

            OutputStream out;
            try {
                // FileOutputStream truncates an existing target, so an item not reported as
                // downloaded is always written from the start.
                out = new FileOutputStream(copiedTarget);

                // The start of each item is reported with percent 0, which resets the bar until
                // the loop posts its first update.
                eventBus.post(new DownloadProgressEvent(downloadId, fileIndex, items.size(), bytesCopied, totalFileSize, 0, itemToCopy.getName(), task));
            } catch (Throwable e) {
                // the item is skipped
                closeStream(in);
                continue;
            }

            try {
                int len;
                // The flag is checked before each read, so a cancel takes effect after at most one
                // more buffer.
                while (!cancelled && (len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    bytesCopied += len;
                    // Example: 512 KB copied out of a 2048 KB total gives 25.0. Rounded to two
                    // places, that value is compared with the last posted one and, if it differs,
                    // sent as the int 25.
                    progress = (bytesCopied / (double) totalFileSize) * 100.0;
                    double rounded = StorageUtils.roundDouble(progress, 2);
                    // progress is reported at most every 250 ms and only when it changed
                    if (((System.currentTimeMillis() - lastTime > 250) && lastProgress != rounded)) {
                        eventBus.post(new DownloadProgressEvent(fileIndex, fileIndex, items.size(), bytesCopied, totalFileSize, (int) rounded, itemToCopy.getName(), task));
                        lastTime = System.currentTimeMillis();
                        lastProgress = rounded;

                    }
                }
            } catch (Throwable e) {
                // a failed read or write skips the item, and its partial target is not kept
                closeStream(in);
                try {
                    out.close();
                } catch (Exception ignored) {
                }
                copiedTarget.delete();
                continue;
            }

            closeStream(in);
            try {
                out.close();
                closeStream(in);
                // A cancel that arrived while this item was copying deletes its partial target. It
                // also discards the whole list, including items that finished before it.
                if (!cancelled) {
                    copied.add(copiedTarget);
                } else {
                    copiedTarget.delete();
                    return null;
                }
            } catch (Exception e) {
                // If closing the output fails, the target is deleted and the item is left out of
                // the result.
                try {
                    e.printStackTrace();
                    copiedTarget.delete();
                } catch (Throwable ignored) {

                }
            }
        }
        // The list may be empty when every item failed; onHandleIntent reports that as a failure.
        return copied;
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    public void closeStream(InputStream stream) {
        try {
            // A null stream throws here and the exception is caught, so passing null has no
            // effect.
            stream.close();
        } catch (Exception ignored) { /* nothing to do */ }
    }

    /**
     * Both PendingIntents use request code 0 and the same activity. The action set afterwards is
     * what makes them differ, since extras do not. FLAG_UPDATE_CURRENT replaces the extras of an
     * earlier matching PendingIntent with this folder, shown by its file system.
     */
    public void setPendingIntents(StorageLocation folder) {
        Intent openFolder = new Intent(this, MainActivity.class);
        openFolder.putExtra("OPEN_FOLDER_PATH", (Parcelable) FileActions.createFileSystem(folder));
        openFolderIntent = PendingIntent.getActivity(this, 0, openFolder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        openFolder.setAction("DOWNLOAD_PROCESS_VIEW");
        // processIntent backs the ongoing progress notification from buildNotification, while
        // openFolderIntent backs the completion and failure notices.
        processIntent = PendingIntent.getActivity(this, 0, openFolder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Creating the map lazily under the class lock keeps two first callers from creating separate
     * maps. After that, access goes through the ConcurrentHashMap itself.
     */
    public static synchronized ConcurrentHashMap<Integer, DownloadTask> getTasks() {
        if (tasks == null) tasks = new ConcurrentHashMap<>();
        return tasks;
    }

    private Notification buildNotification(int fileIndex, DownloadTask downloadTask, String title, String message, int progress) {
        // One builder is reused for every update, so each call overwrites the title, text and bar
        // of the previous one. setOngoing keeps the user from dismissing the notification.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        notificationBuilder.setContentIntent(processIntent);
        return notificationBuilder.build();
    }

    /**
     * The channel id is shared with ExtractService. Creating a channel that already exists updates
     * its name, so the name shown belongs to the service that ran last. IMPORTANCE_LOW shows its
     * notifications without a sound.
     */
    private void startChannelForeground(Notification notification) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        startForeground(notificationId, notification);
    }

    /**
     * Holds the target location, the items to copy and one primary item. The shown code reads only
     * folder and items.
     */
    public static class DownloadTask {
        public StorageLocation folder;
        public FileItem primaryItem;

        public DownloadTask(StorageLocation folder, ArrayList<FileItem> items, FileItem item) {
            this.folder = folder;
            this.items = items;
            this.primaryItem = item;
        }

        public ArrayList<FileItem> items;

    }

    public static class DownloadProgressEvent {
        public String fileName;
        public int itemIndex, itemCount, totalTasks;
        public DownloadTask task;
        public long bytesDone;
        public int fileIndex;
        public long totalBytes;
        public int percent;


        public DownloadProgressEvent(int fileIndex, int itemIndex, int itemCount, long bytesDone, long totalBytes, int percent, String fileName, DownloadTask task) {
            this.fileIndex = fileIndex;
            this.itemIndex = itemIndex;
            this.itemCount = itemCount;
            this.bytesDone = bytesDone;
            this.totalBytes = totalBytes;
            this.percent = percent;
            this.fileName = fileName;
            this.task = task;
            // Takes a snapshot of the count of queued tasks that have not yet been picked up when
            // the event is built.
            totalTasks = getTasks().size();
        }

    }

    public static class DownloadCancelEvent {
        public DownloadCancelEvent() {
        }
    }

    /**
     * A marker event posted sticky at the end of every handled run. It carries no data.
     */
    public static class DownloadFinishedEvent {
        public DownloadFinishedEvent() {
        }
    }

    public static class DownloadCompletedEvent {
        public ArrayList<File> files;
        public int notificationId;
        public String action;
        public int taskId;
        DownloadTask task;
        public int totalTasks;
        public ArrayList<FileItem> sourceItems;

        public DownloadCompletedEvent(int taskId, ArrayList<File> files, String action, DownloadTask task, int notificationId, ArrayList<FileItem> sourceItems) {
            this.taskId = taskId;
            this.files = files;
            this.action = action;
            this.task = task;
            this.notificationId = notificationId;
            totalTasks = getTasks().size();
            this.sourceItems = sourceItems;
        }

    }

    public static class DownloadResultEvent {
        DownloadTask task;
        public int totalTasks;
        public boolean cancelled;
        public int notificationId;
        public int taskId;
        /**
         * This is null when copying produced nothing, and an ESException when the location was
         * unavailable.
         */
        public Exception error;

        public DownloadResultEvent(int taskId, DownloadTask task, boolean cancelled, int notificationId, Exception error) {
            this.taskId = taskId;
            this.task = task;
            this.cancelled = cancelled;
            this.notificationId = notificationId;
            totalTasks = getTasks().size();
            this.error = error;
        }
    }
}
