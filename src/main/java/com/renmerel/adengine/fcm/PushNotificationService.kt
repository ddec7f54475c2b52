/*
 * Receives FCM messages and, for those with a notification payload, posts a local notification
 * that opens MainActivityEngine. onMessageReceived takes the body and passes it with a fixed title
 * to sendNotification, which builds the PendingIntent, the channel and the notification. Data-only
 * messages are ignored. Every post uses id 0, so a new message replaces the previous notification
 * instead of stacking.
 */
package com.renmerel.adengine.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.renmerel.adengine.MainActivityEngine
import com.renmerel.adengine.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // FCM delivers notification messages here only while the app is in the foreground; in the
        // background the system tray shows them itself.
        if (remoteMessage.notification != null) {
            System.out.println("PushNotificationService.onMessageReceived...." + "Solid File Manager")
            // A notification with no body shows an empty text.
            val body = remoteMessage.notification!!.body.orEmpty()
            Log.d("body", body)
            sendNotification("Solid File Manager", body)
        }
    }

    private fun sendNotification( title: String, body: String) {

        val intent = Intent(this, MainActivityEngine::class.java)
        // If MainActivityEngine is already in the task, the activities above it are cleared and it
        // is brought to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val requestCode = 0
        var pendingIntent: PendingIntent? = null
        // From Android 12 a PendingIntent must declare its mutability. Below that,
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code 0.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                requestCode, intent, PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // The builder and the channel must use the same id; on O and later a notification sent to
        // a channel that does not exist is not shown.
        val channelId = "Notification_ID"
        val soundUri: Uri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On O and later, sound, vibration and importance come from the channel, so setSound,
        // setVibrate and setPriority matter only below O. The pattern alternates wait and vibrate
        // times in ms: wait 1000, buzz 1000, and so on.
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setSmallIcon(R.drawable.launch_ic)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setOnlyAlertOnce(false)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            // Creating a channel that already exists does not change its importance, so this is
            // harmless on repeat calls.
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify( 0, notificationBuilder.build())
    }
}
