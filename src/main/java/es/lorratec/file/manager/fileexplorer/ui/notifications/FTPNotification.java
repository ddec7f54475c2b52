package es.lorratec.file.manager.fileexplorer.ui.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.services.ftp.FtpService;

import fileexplorer.filemanager.R;

import java.net.InetAddress;

public class FTPNotification extends BroadcastReceiver {

    private void showRunningNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        InetAddress inetAddress = FtpService.getLocalInetAddress(context);
        // When no local address is found, url stays null and is still passed to the format below.
        String url = inetAddress != null ? ("ftp://" + inetAddress.getHostAddress() + ":" + FtpService.getPort() + "/") : null;
        String notification_ticker = context.getResources().getString(R.string.ftp_notif_starting);
        long notification_timestamp = System.currentTimeMillis();
        String notification_line_one = context.getResources().getString(R.string.ftp_notif_title);
        String notification_line_two = String.format(context.getString(R.string.ftp_notif_text), url);

        Intent notificationIntent =
                new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance to the front rather
        // than stacking a new one. The action string marks the intent as coming from this
        // notification.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.setAction("KEY_INTENT_FTP_SERVER");

        final String stopServer =
                context.getResources().getString(R.string.ftp_notif_stop_server);

        // Implicit broadcast with no component set, so it reaches any registered receiver that
        // filters on this action.
        Intent stopServerIntent = new Intent("filemanager.fileexplorer.manager.services.ftpservice.FTPReceiver.ACTION_STOP_FTPSERVER");

        // Android 8 and later show a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // This runs on every start; creating a channel whose ID already exists does not add a
            // second one.
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "ftp_server", context.getString(R.string.ftp_server), NotificationManager.IMPORTANCE_HIGH));
        }
        // The builder matches the channel: from Android 8 it is given the "ftp_server" channel ID,
        // and older versions use the legacy constructor.
        Notification.Builder notificationbuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "ftp_server") : new Notification.Builder(context))
                .setContentTitle(notification_line_one)
                .setContentText(notification_line_two)
                .setSmallIcon(R.drawable.ic_ftp_light)
                .setTicker(notification_ticker)
                .setWhen(notification_timestamp)
                .setOngoing(true)
                // A tap opens the app; the action sends the stop-server broadcast.
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                .addAction(R.drawable.ic_ftp_light, stopServer, PendingIntent.getBroadcast(context, 0, stopServerIntent, PendingIntent.FLAG_IMMUTABLE));
        notificationbuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationbuilder.setCategory(Notification.CATEGORY_SERVICE);
        // Priority only takes effect before Android 8; on newer versions the channel's
        // IMPORTANCE_HIGH applies instead.
        notificationbuilder.setPriority(Notification.PRIORITY_MAX);
        // Hides the timestamp given to setWhen above, so that time is stored but not displayed.
        notificationbuilder.setShowWhen(false);
        Notification notification = notificationbuilder.build();
        // The same value is hard-coded in cancelNotifications, so the two must change together.
        int NOTIFICATION_ID = 2123;
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }


    }

    private void cancelNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Only the FTP status notification, by the fixed ID it was posted with.
            notificationManager.cancel(2123);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A switch on a String throws NullPointerException if the intent has no action. Any other
        // action matches no case and does nothing.
        switch (action) {
            case "filemanager.fileexplorer.manager.services.ftpservice.FTPReceiver.FTPSERVER_STARTED":
                showRunningNotification(context);
                break;
            case "filemanager.fileexplorer.manager.services.ftpservice.FTPReceiver.FTPSERVER_STOPPED":
                cancelNotifications(context);
                break;
        }
    }
}
