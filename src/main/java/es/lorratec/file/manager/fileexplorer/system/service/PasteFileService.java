/*
 * Runs one queued paste job per start intent as a foreground service: a copy, a move, a delete
 * into the recycle bin, or a restore out of it. PasteTask stores a PasteJob in the static
 * pendingPastes map under an id and starts the service with that id in the intent. onHandleIntent
 * takes the job out, resets the per-job counters, sums the source tree, rewrites the destination
 * for a delete or restore, and calls doPaste. onProgress keeps a running byte total and posts
 * PasteProgressEvent on EventBus. The service subscribes to its own events, throttling progress
 * into the ongoing notification and replacing it with a final one when a sticky complete or failed
 * event arrives.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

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
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import filesystem.BaseTaskService;
import app.fs.FileSystem;
import filesystem.RootFileSystem;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.exceptions.RootNotPermittedException;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import actions.FileActions;
import media.MediaScanTask;

import model.FileItem;

public class PasteFileService extends BaseTaskService {
    /**
     * Channel id shared by the foreground channel, the progress builder and the final
     * notifications, so all of them land in one channel.
     */
    String channelId = "filemanager.fileexplorer.manager";
    String channelName = "PasteService";

    /**
     * Created lazily on first use; the static synchronized lock keeps two first callers from
     * creating separate maps. PasteTask puts jobs in and onHandleIntent takes them out, so both
     * must go through this method rather than the field.
     */
    public static synchronized ConcurrentHashMap<Integer, PasteJob> getPendingPastes() {
        if (pendingPastes == null) pendingPastes = new ConcurrentHashMap<>();
        return pendingPastes;
    }

    /**
     * One request handed from PasteTask to the service. The flags pick the operation: deleting
     * wins over moving, which wins over a plain copy. reverseOp marks a restore out of the recycle
     * bin.
     */
    public static class PasteJob {
        public ArrayList<FileItem> files;
        public FileItem destinationFolder;
        public FileSystem sourceFs;
        public FileSystem destinationFs;
        public boolean moving = false;
        public boolean deleting = false;
        public boolean reverseOp = false;
        /**
         * Existing destination entries that the user chose to overwrite in PasteTask's conflict
         * dialogs. It is passed on to doPaste.
         */
        public ArrayList<FileItem> resolvedFiles;
    }


    private static ConcurrentHashMap<Integer, PasteJob> pendingPastes;
    private NotificationCompat.Builder notificationBuilder;


    int notificationId = 121345;
    private NotificationManager notificationManager;

    public PasteFileService() {
        super("PasteService");
        // The fixed initial value is always replaced here, so each service instance posts its
        // ongoing notification under its own id.
        notificationId = StorageUtils.getUniqueId();
    }

    /**
     * Holds the destination folder's path while a delete or restore points the folder somewhere
     * else, so it can be written back afterward.
     */
    private String destinationPath;


    /**
     * First notification, shown before any bytes move: progress 0, with a title that only tells
     * moving from copying.
     */
    private Notification buildPreparingNotification(
            int pasteId,
            FileItem destination,
            boolean inMove) {
        String title = getString(inMove ? R.string.moving : R.string.copying);
        String message = getString(R.string.message_preparing);
        return buildProgressNotification(
                pasteId,
                destination,
                title,
                message,
                0);
    }

    /**
     * Progress snapshot posted (not sticky) by onProgress and postInitialProgress and consumed by
     * this service's own subscriber. pendingCount is the number of jobs still queued when the
     * event is built, not when it is read.
     */
    public class PasteProgressEvent {
        public int pasteId;
        public String folderName;
          public double percent;

        public FileItem file;
        public int progress;
        public int pendingCount;
          public int titleRes = R.string.copying_file;

        public int fileCount;
        public long totalSize;
        /**
         * Zero-based; buildProgressTitle adds one for display.
         */
        public int fileIndex;
        public long bytesDone;
        public long currentFileSize;


        public PasteProgressEvent(int pasteId, String folderName, FileItem file) {
            this.pasteId = pasteId;
            this.folderName = folderName;
            this.file = file;
            pendingCount = getPendingPastes().size();
        }
    }

    /**
     * Posted sticky when doPaste fails. notificationId is copied from the enclosing service, so
     * subscribers know which ongoing notification to drop.
     */
    public class PasteFailedEvent {
        public int pasteId;
        public FileItem folder;
        public boolean moving;
        public boolean canceled;
        public int notificationId;
        public String message;
        public int pendingCount;

        public PasteFailedEvent(int pasteId, FileItem destination, boolean moving, boolean canceled, String message) {
            this.pasteId = pasteId;
            this.folder = destination;
            this.moving = moving;
            this.canceled = canceled;
            this.message = message;
            this.notificationId = PasteFileService.this.notificationId;
            pendingCount = getPendingPastes().size();
        }
    }

    /**
     * Carries no data. Receiving it sets canceled and stops the service, and onProgress posts it
     * whenever it finds canceled already set.
     */
    public static class PasteCancelEvent {
    }

    /**
     * Gives "done/total" in the platform's size units. A total of zero or less shows as a bare
     * "0", so a job with no regular files reads as the done size over "0".
     */
    public static String formatBytesProgress(Context context, PasteProgressEvent e) {
        long total = e.totalSize;
        String totalStr = total > 0 ? Formatter.formatFileSize(context, total) : "0";
        String doneStr = Formatter.formatFileSize(context, e.bytesDone);
        return doneStr + "/" + totalStr;
    }

    /**
     * Example: titleRes copying_file, fileIndex 2, fileCount 5 gives the copying text, then "3/5",
     * then the files text.
     */
    public static String buildProgressTitle(Context context, PasteProgressEvent e) {
        return context.getString(e.titleRes)
                + " " + (e.fileIndex + 1) + "/" + e.fileCount
                + " " + context.getString(R.string.files);
    }
    public class PasteCompleteEvent {
        public PasteJob task;
        public boolean moving;
        public int fileCount;
        public int notificationId;
        public int pendingCount;
        public int pasteId;

        public PasteCompleteEvent(int pasteId, PasteJob task, boolean moving, int fileCount) {
            this.pasteId = pasteId;
            this.task = task;
            this.moving = moving;
            this.fileCount = fileCount;
            this.notificationId = PasteFileService.this.notificationId;
            pendingCount = getPendingPastes().size();
        }
    }

    /**
     * Reuses the one builder created in onCreate, so each notify under notificationId updates the
     * same notification in place. onCreate must have run, and progressIntent comes from
     * createIntents in onHandleIntent. Progress is out of 100.
     */
    private Notification buildProgressNotification(
            int pasteId,
            FileItem destination,
            String title,
            String message,
            int progress) {


        notificationBuilder
                .setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);

        notificationBuilder.setContentIntent(progressIntent);

        return notificationBuilder.build();
    }

    /**
     * From Android O a notification needs a channel before startForeground. IMPORTANCE_LOW keeps
     * the ongoing progress notification silent.
     */
    private void startForegroundWithChannel(Notification notification) {
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        startForeground(notificationId, notification);
    }

    /**
     * The file system doing the work is the source when it is a root file system, and the
     * destination otherwise. Each selected top-level item is moved or copied into the destination
     * folder in order. A denied root request leaves an access-denied errorMessage for the failed
     * event. Any other exception returns false with errorMessage untouched, and items already
     * handled stay handled.
     */
    @Override
    public boolean performPaste(PasteJob task) {
        try {
            // Posted before the first item so the notification shows zero progress at once.
            postInitialProgress(task);
            FileSystem operationFs;
            if (task.sourceFs instanceof RootFileSystem) {
                operationFs = task.sourceFs;
            } else {
                operationFs = task.destinationFs;
            }
            for (FileItem fi : task.files) {
                if (task.moving) {
                    operationFs.move(fi, task.destinationFolder);
                } else {
                    operationFs.copy(fi, task.destinationFolder);
                }
            }
            EventBus.getDefault().postSticky(new PasteCompleteEvent(pasteId, task, task.moving, task.files.size()));
            return true;
        } catch (RootNotPermittedException e) {
            errorMessage = getString(R.string.access_denied);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * -1 means no progress has been reported yet for the current job; onHandleIntent puts it back
     * to -1 for each job.
     */
    double lastProgress = -1;
    private long lastNotifyTime = 0;
    private String lastPath = null;

    /**
     * progress is treated as the finished fraction of the current file: the change in it, times
     * currentFileSize, is added to bytesDone. Example: last 0.25, now 0.50, file of 1000 bytes
     * adds 250; with totalSize 1000 the overall percent is 25. A change of file keeps lastProgress
     * from the old file, so if it ended at 1.0 and the new one starts at 0.10 the negative delta
     * adds nothing.
     */
    @Override
    public void onProgress(String filePath, double progress, long currentFileSize) {
        try {
            if (canceled) {
                EventBus.getDefault().post(new PasteCancelEvent());
                return;
            }

            final double roundedProgress = StorageUtils.roundDouble(progress, 2);

            // Skips a call when both the rounded fraction and the file are unchanged, so at most
            // one event per hundredth of each file is posted.
            boolean shouldPost =
                    (lastProgress != roundedProgress) ||
                            !TextUtils.equals(lastPath, filePath);

            if (!shouldPost) {
                return;
            }

            // On the first report (lastProgress still -1) nothing is credited, since there is no
            // earlier fraction to measure from.
            final long transferredContribution =
                    (lastProgress >= 0)
                            ? (long) ((roundedProgress - lastProgress) * currentFileSize)
                            : 0;

            if (transferredContribution > 0) bytesDone += transferredContribution;

            int progressPercent =
                    (int) (StorageUtils.roundDouble((double) bytesDone / totalSize, 2) * 100);

            PasteProgressEvent event =
                    new PasteProgressEvent(pasteId, filePath, currentTask.destinationFolder);

            event.fileCount = fileCount;
            // Negative values are clamped to zero so the notification never shows a negative size
            // or percent.
            event.totalSize = totalSize >= 0 ? totalSize : 0;
            event.fileIndex = fileIndex;
            event.progress = progressPercent >= 0 ? progressPercent : 0;
            event.bytesDone = bytesDone >= 0 ? bytesDone : 0;
            event.percent = roundedProgress >= 0 ? roundedProgress : 0;
            event.currentFileSize = currentFileSize;
            event.titleRes = operationLabel;

            // Caps the shown bytes at the total, since summing rounded deltas can overshoot the
            // measured tree size.
            if (event.bytesDone > event.totalSize) event.bytesDone = event.totalSize;

            EventBus.getDefault().post(event);

            logMessage("Count: " + fileIndex + " of " + fileCount);
            logMessage("Total - size: " + totalSize + ", uploaded: " + bytesDone + ", progress: " + progressPercent);
            logMessage("File - size: " + currentFileSize + ", uploaded: " + bytesDone + ", progress: " + roundedProgress);

            // Updated only after a post, so calls skipped above leave the comparison baseline as
            // it was.
            lastProgress = roundedProgress;
            lastPath = filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Id from the start intent's PASTE_ID extra, used in every event this service posts for the
     * job.
     */
    int pasteId;
    PasteJob currentTask;
    /**
     * String resource for the progress title, chosen in onHandleIntent from the job's flags.
     */
    int operationLabel;
    /**
     * openFolderIntent opens the destination from the final notification; progressIntent is the
     * tap action of the ongoing one.
     */
    PendingIntent openFolderIntent;
    PendingIntent progressIntent;

    /**
     * Closes the connections of both file systems, each in its own try so a failure closing the
     * source still lets the destination close. It can run twice for one job, after the paste and
     * again in onDestroy, and errors from either close are ignored.
     */
    public void releaseTask(PasteJob currentTask) {
        if (currentTask == null) return;
        try {
            currentTask.sourceFs.connection.close();
        } catch (Exception ignored) {
        }
        try {
            currentTask.destinationFs.connection.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Walks the source tree depth-first with an explicit stack, adding each regular file's size to
     * totalSize and counting it in fileCount. Folders themselves add nothing, and a folder that
     * cannot be listed is skipped with its contents. It adds to the existing totals, so they must
     * be zeroed first, and it stops early once canceled is set.
     */
    public void computeTotals(PasteJob task) {
        Stack<FileItem> stack = new Stack<>();
        stack.addAll(task.files);

        while (!stack.isEmpty() && !canceled) {
            FileItem current = stack.pop();
            if (current == null) continue;
            if (current.isDirectory()) {
                try {
                    stack.addAll(task.sourceFs.listChildren(current));
                } catch (Exception ignored) {
                }
            } else if (current.isRegularFile()) {
                totalSize += current.getSize();
                fileCount++;
            }
        }
    }

    /**
     * Start-only service; binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering is what lets the service receive its own progress, cancel, failed and
        // complete events. The builder is created here so buildProgressNotification can use it.
        EventBus.getDefault().register(this);
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no late event reaches a service that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        releaseTask(currentTask);
    }

    /**
     * Minimum milliseconds between two progress notification updates.
     */
    private static final long UPDATE_INTERVAL = 250;

    // Throttles progress notification updates
    @Subscribe
    public void onEvent(PasteProgressEvent event) {
        // Events arriving within the interval are dropped, not queued, so the notification can lag
        // behind the last progress reached.
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime > UPDATE_INTERVAL) {
            notificationManager.notify(notificationId, buildProgressNotification(
                    event.pasteId,
                    event.file,
                    buildProgressTitle(this, event),
                    formatBytesProgress(PasteFileService.this, event),
                    event.progress
            ));
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     * The counters live on the service instance and carry over from the previous job, so they are
     * zeroed before anything else. A null intent or an unknown id ends the call without a
     * foreground notification or any event.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) return;

        canceled = false;
        totalSize = 0;
        fileCount = 0;
        fileIndex = 0;
        bytesDone = 0;
        lastProgress = -1;
        lastPath = null;

        pasteId = intent.getIntExtra("PASTE_ID", -1);
        currentTask = getPendingPastes().get(pasteId);

        if (currentTask == null) return;
        // Removing the entry means a repeated intent with the same id finds nothing and does
        // nothing.
        getPendingPastes().remove(pasteId);

        createIntents(currentTask.destinationFs);

        if (currentTask.deleting) operationLabel = R.string.delete;
        else if (currentTask.moving) operationLabel = R.string.moving;
        else operationLabel = R.string.copying;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundWithChannel(buildPreparingNotification(
                    pasteId, currentTask.destinationFolder, currentTask.moving));
        else
            startForeground(notificationId, buildPreparingNotification(
                    pasteId, currentTask.destinationFolder, currentTask.moving));



        // A restore skips the size walk, so its fileCount and totalSize stay 0 and its progress
        // percent has no real total behind it.
        if (!currentTask.reverseOp) computeTotals(currentTask);

        // The original destination path is saved and restored after a successful delete
        if (currentTask.deleting) {
            destinationPath = currentTask.destinationFolder.getPath();
            // A delete is carried out as a paste into the recycle bin folder.
            currentTask.destinationFolder.setPath(StorageUtils.recycleBinPath);
        }


        // A restore goes back to the folder that the recycle bin's record names for the entry, or
        // to the storage root when the entry has no record. The saved path is not restored
        // afterward; only the delete branch writes destinationPath back.
        String restoredFrom = null;
        if (currentTask.reverseOp) {
            destinationPath = currentTask.destinationFolder.getPath();
            // The record is looked up by the first selected file's path only. Example: a recorded
            // original path of /storage/x/Docs/a.txt makes /storage/x/Docs the destination.
            restoredFrom = AppConfig.getInstance().getDataManager().findOriginalPath(currentTask.files.get(0).getPath());
            currentTask.destinationFolder.setPath(restoredFrom != null ? new File(restoredFrom).getParent()
                    : FileActions.getInternalPath());
        }

        logMessage("Total files: " + fileCount + "; Total size: " + Formatter.formatFileSize(this, totalSize));

        boolean success = doPaste(
                currentTask,
                currentTask.files,
                currentTask.destinationFolder,
                currentTask.resolvedFiles
        );

        if (success) {
            logMessage("Paste successful");
             // After a delete, any item whose path now equals the recycle bin path gets the saved
             // path back. Every item is handed to the media scanner, and then the folder's own
             // path is put back.
             if (currentTask.deleting) {
                for (FileItem item : currentTask.files) {
                    if (item.getPath().equals(StorageUtils.recycleBinPath)) item.setPath(destinationPath);
                    MediaScanTask.scanPath(this, item.getPath());
                   }
                 currentTask.destinationFolder.setPath(destinationPath);
               }
            // The recycle bin record is dropped only when one was found, and only on success, so a
            // failed restore keeps it.
            if (restoredFrom != null) AppConfig.getInstance().getDataManager().removeItem(currentTask.files.get(0).getPath());

            sleepQuietly(500);
            releaseTask(currentTask);
            // Sticky, so a subscriber that registers after the job ends still gets the last
            // result.
            EventBus.getDefault().postSticky(new PasteCompleteEvent(pasteId, currentTask, currentTask.moving, currentTask.files.size()));

        } else {
            logMessage("Paste not successful");
            logMessage("Canceled by user: " + canceled);
            sleepQuietly(1000);
            releaseTask(currentTask);
            // errorMessage is whatever the paste left behind; when it is null, the failure handler
            // falls back to the open-folder text.
            EventBus.getDefault().postSticky(new PasteFailedEvent(pasteId, currentTask.destinationFolder, currentTask.moving, canceled, errorMessage));

         }
        // Removes the ongoing notification whether the job worked or not.
        stopForeground(true);
    }


    /**
     * An interruption cuts the wait short and is only logged.
     */
    private void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both PendingIntents target MainActivity with request code 0. The second is told apart from
     * the first only by the COPY_PROCESS_VIEW action, so FLAG_UPDATE_CURRENT does not merge them,
     * and setting that action after the first getActivity does not change the first one.
     * destinationFs must be Parcelable for the cast to succeed.
     */
    public void createIntents(FileSystem destinationFs) {
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.putExtra("OPEN_FOLDER_PATH", (Parcelable) destinationFs);
        openFolderIntent = PendingIntent.getActivity(
                this, 0, openIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        openIntent.setAction("COPY_PROCESS_VIEW");
        progressIntent = PendingIntent.getActivity(
                this, 0, openIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Logs every message at error level under the class's simple name.
     */
    public void logMessage(String message) {
        Log.e(PasteFileService.class.getSimpleName(), message);
    }

    /**
     * fileCount here is the number of top-level selected items, not the recursive file count from
     * computeTotals, while totalSize is the recursive sum. The title string goes in the folderName
     * slot. pasteId must already be set from the intent.
     */
    public void postInitialProgress(PasteJob task) {
        String title = getString(task.moving ? R.string.moving : R.string.copying);

        PasteProgressEvent event =
                new PasteProgressEvent(pasteId, title, task.destinationFolder);

        event.fileCount = task.files.size();
        event.totalSize = totalSize >= 0 ? totalSize : 0;
        event.fileIndex = 0;
        event.progress = 0;
        event.percent = 0;
        event.currentFileSize = 0;
        event.titleRes = task.moving ? R.string.moving : R.string.copying;

        event.bytesDone = 0;

        EventBus.getDefault().post(event);
    }
    /**
     * Sets the flag that computeTotals and onProgress check, then asks the service to stop.
     */
    @Subscribe
    public void onEvent(PasteCancelEvent e) {
        canceled = true;
        try {
            stopSelf();
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the ongoing notification, then, unless the job was canceled, posts a dismissible one
     * under a fresh id so later progress cannot overwrite it. Tapping it opens the destination.
     */
    @Subscribe
    public void onEvent(PasteFailedEvent e) {
        stopForeground(true);
        String title = getString(e.moving ? R.string.moving_failed : R.string.copying_failed);
        String message = e.message != null ? e.message : getString(R.string.open_folder);
        notificationManager.cancel(notificationId);
        if (!e.canceled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message).setOnlyAlertOnce(true).setAutoCancel(true);
            builder.setContentIntent(openFolderIntent);
            notificationManager.notify(StorageUtils.getUniqueId(), builder.build());
        }
    }

    /**
     * Reads the service's canceled flag rather than anything in the event, so a job canceled
     * midway shows no completion notification.
     */
    @Subscribe
    public void onEvent(PasteCompleteEvent e) {
        stopForeground(true);
        notificationManager.cancel(notificationId);
        if (!canceled) {
            String title = getString(e.moving ? R.string.files_moved : R.string.copy_complete);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(getString(R.string.open_folder)).setOnlyAlertOnce(true).setAutoCancel(true);
            builder.setContentIntent(openFolderIntent);
            notificationManager.notify(StorageUtils.getUniqueId(), builder.build());
        }
    }
}
