/*
 * Deletes files on a worker thread, one job per intent, with the same hand-off as the compress
 * job: a DeleteTask waits in the static map under an id until onHandleIntent takes it out. The job
 * shows a foreground notification and deletes each item by a route chosen from the source type and
 * the item kind. Before most deletions a DeleteProgressEvent is posted, which this service turns
 * into notification text; after each finished item a FileChangeEvent is posted. DeleteCancelEvent
 * sets a volatile flag checked between items and inside folder walks, and the sticky done or
 * failed event closes the notification.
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
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import events.RefreshEvent;

import app.fs.FileSystem;
import app.fs.CategoryBrowser;
import app.fsutil.FileChangeEvent;
import app.media2.MediaStoreBrowser;

import model.FileItem;

import app.locations.FileLocation;

import media.MediaScanTask;

public class DeleteService extends IntentService {
    String channelId = "filemanager.fileexplorer.manager";
    String channelName = "DeleteService";
    PendingIntent openFolderIntent;
    PendingIntent processViewIntent;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private volatile boolean cancelled = false;
    /**
     * The field initializer always runs first, so the constructor always replaces 12345 with a
     * unique id. Every job of this service instance then shares that id.
     */
    private int notificationId = 12345;
    private static ConcurrentHashMap<Integer, DeleteTask> tasks;

    public static class DeleteTask {
        public ArrayList<FileItem> items;
        public FileSystem source;
        public FileItem target;

        public DeleteTask(FileSystem source, ArrayList<FileItem> files, FileItem target) {
            this.source = source;
            this.items = files;
            this.target = target;
        }
    }

    /**
     * pendingCount is the number of jobs still waiting in the map, because a running job's task
     * has already been removed.
     */
    public static class DeleteProgressEvent {
        public int taskId;
        public int pendingCount;
        public FileItem file;
        public String name;

        public DeleteProgressEvent(int taskId, String fileName, FileItem target) {
            this.name = fileName;
            this.file = target;
            this.taskId = taskId;
            this.pendingCount = DeleteService.getTasks().size();
        }
    }

    public static class DeleteDoneEvent {
        public int pendingCount;
        public FileItem file;
        int processed;

        DeleteDoneEvent(FileItem targetInfo, int processed, int total) {
            this.file = targetInfo;
            this.processed = processed;
            this.total = total;
            this.pendingCount = DeleteService.getTasks().size();
        }

        int total;
    }

    public static class DeleteFailedEvent {
        public int pendingCount;
        public FileItem file;
        public String message;
        boolean cancelled;

        DeleteFailedEvent(FileItem targetInfo, boolean cancelled, String message) {
            this.file = targetInfo;
            this.cancelled = cancelled;
            this.pendingCount = DeleteService.getTasks().size();
            this.message = message;
        }
    }

    public static class DeleteCancelEvent {
    }

    DeleteTask currentTask = null;

    public DeleteService() {
        super("DeleteService");
        notificationId = StorageUtils.getUniqueId();
    }

    /**
     * Deletes depth first: children go before their folder, so each folder is empty when its own
     * delete runs. A link is deleted as an entry without descending into it. A cancel is checked
     * on entry, between children and before the folder's own delete, so a cancelled folder keeps
     * its remaining children and itself.
     */
    private void deleteRecursive(FileSystem source, FileItem currentFile, FileItem targetInfo, int taskId) throws Exception {
        if (cancelled)
            return;
        if (currentFile.isDirectory() && !currentFile.isLink()) {

            List<FileItem> children = source.listFiles(currentFile);
            if (children != null) {
                for (FileItem child : children) {
                    if (cancelled) {
                        return;
                    }
                    deleteRecursive(source, child, targetInfo, taskId);
                }
            }
        }
        if (cancelled)
            return;

        EventBus.getDefault().post(new DeleteProgressEvent( taskId, currentFile.getName(), targetInfo));
        source.delete(currentFile, true,false,false);
    }

    /**
     * Synchronized lazy creation, so early concurrent callers share one map.
     */
    public static synchronized ConcurrentHashMap<Integer, DeleteTask> getTasks() {
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        return tasks;
    }

    /**
     * Shares the one builder from onCreate. The bar is indeterminate because no byte or item
     * totals are tracked.
     */
    private Notification buildNotification(String message) {

        notificationBuilder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.deleting_text))
                .setContentText(message)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 100, true);

        notificationBuilder.setContentIntent(processViewIntent);

        return notificationBuilder.build();

    }

    private void startForegroundNotification(Notification notification) {
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        startForeground(notificationId, notification);
    }

    /**
     * Both PendingIntents use request code 0, so only the action set in between separates them.
     * FLAG_UPDATE_CURRENT makes an earlier matching one carry this job's source.
     */
    public void setupIntents(FileSystem source) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("OPEN_FOLDER_PATH", (Parcelable) source);

        openFolderIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        intent.setAction("DELETE_PROCESS_VIEW");

        processViewIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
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
    public void onEvent(DeleteProgressEvent event) {
        notificationManager.notify(notificationId, buildNotification(event.name));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            cancelled = false;
            // A missing DELETE_ID gives 0, and an id without a task ends the job quietly.
            int id = intent.getIntExtra("DELETE_ID", 0);
            // Passed on only when a single non-container item is deleted.
            boolean isLocal = intent.getBooleanExtra("is_local",false);
            currentTask = getTasks().get(id);
            if (currentTask == null)
                return;
            getTasks().remove(id);
            setupIntents(currentTask.source);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                System.out.println("DeleteService.onHandleIntent  in Q");

                startForegroundNotification(buildNotification(getString(R.string.message_preparing)));
            } else {
                System.out.println("DeleteService.onHandleIntent  in else");

                startForeground(notificationId, buildNotification(getString(R.string.message_preparing)));
                StorageUtils.sleepQuietly(600);
            }

            try {
                int deleted = 0;
                // Route per item. A MediaStoreBrowser source deletes the item in one call with no
                // progress event. Other containers, except those at the AUDIO location, are walked
                // by deleteRecursive and then rescanned. Plain items and AUDIO-location containers
                // are announced and deleted in one call.
                for (FileItem item : currentTask.items) {
                    if (cancelled)
                        break;
                    if(currentTask.source instanceof MediaStoreBrowser){
                        currentTask.source.delete(item,true,true,false);

                    }else if(item.isContainer() && item.getLocation() != FileLocation.AUDIO) {
                        // Children are deleted one by one so progress can be reported
                        deleteRecursive(currentTask.source,item,currentTask.target,id);
                        MediaScanTask.scanPath(this, item.getPath());
                    }else if(!item.isContainer()) {

                        EventBus.getDefault().post(new DeleteProgressEvent(id, item.getName(), currentTask.target));
                        currentTask.source.delete(item, true,false,isLocal);
                    }else {

                            EventBus.getDefault().post(new DeleteProgressEvent(id, item.getName(), currentTask.target));
                        currentTask.source.delete(item, true,false,false);
                    }
                    // Counted once an item's handling ends, including an item that a cancel cut
                    // short inside deleteRecursive.
                    deleted++;
                    // The list on screen drops each item once it is gone; one cut short by a cancel stays.
                    if (!cancelled) EventBus.getDefault().post(new FileChangeEvent(FileChangeEvent.Type.DELETED, item, null));
                }
                // A cancel breaks the loop without an exception, so it also ends in
                // DeleteDoneEvent, where processed is the number of items reached.
                StorageUtils.sleepQuietly(600);
                EventBus.getDefault().postSticky(new DeleteDoneEvent(currentTask.target, deleted, currentTask.items.size()));
                // The whole external storage root is rescanned only on success; the failure path
                // does no scan.
                MediaScanTask.scanPath(this, Environment.getExternalStorageDirectory().getPath());
            } catch (Exception e) {
                StorageUtils.sleepQuietly(600);
                String errorMessage = null;
                if (e instanceof ESException) {
                    errorMessage = e.getMessage();
                }
                // Failures other than ESException carry a null message.
                EventBus.getDefault().postSticky(new DeleteFailedEvent(currentTask.target, cancelled, errorMessage));
            }


            // Only category and media-store sources get a RefreshEvent.
            if(currentTask.source instanceof CategoryBrowser || currentTask.source instanceof MediaStoreBrowser){
                StorageUtils.sleepQuietly(600);
                EventBus.getDefault().post(new RefreshEvent());
            }
            stopForeground(true);
        }
    }

    @Subscribe
    public void onEvent(DeleteCancelEvent event) {
        // Only sets the flag; a single delete call already under way runs to its end.
        cancelled = true;
    }

    @Subscribe
    public void onEvent(DeleteFailedEvent event) {
        // Replaces the ongoing notification with a dismissible one under a fresh id that opens the
        // source's folder. It is skipped when the failure came during a cancel.
        stopForeground(true);
        notificationManager.cancel(notificationId);
        if (!event.cancelled) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(com.renmerel.adengine.R.mipmap.ic_launcher)
                    .setContentTitle(this.getString(R.string.delete_failed))
                    .setContentText(this.getString(R.string.open_folder))
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true);

            notificationBuilder.setContentIntent(openFolderIntent);
            notificationManager.notify(StorageUtils.getUniqueId(), notificationBuilder.build());
        }
    }

    @Subscribe
    public void onEvent(DeleteDoneEvent event) {
        stopForeground(true);
        notificationManager.cancel(notificationId);
    }
}
