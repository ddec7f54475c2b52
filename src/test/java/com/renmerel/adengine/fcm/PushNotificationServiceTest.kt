/*
 * Runs PushNotificationService on a messaging-event intent whose body extra is the message text.
 * It then reads what the service posted through the shadow notification manager: the shown text,
 * the channel and the activity a tap opens.
 */
package com.renmerel.adengine.fcm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.renmerel.adengine.MainActivityEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    @Test
    fun aMessageWithANotificationPayloadIsShownOnItsChannelAndOpensTheEngineActivity() {
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification.body", "New files were found")

        // startCommand hands the intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PushNotificationService::class.java, message).create().startCommand(0, 1)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the notification posted under id 0 with no tag; a message posted under another id
        // gives null here, and the next line throws.
        val notification = shadowOf(manager).getNotification(0)
        assertEquals("New files were found", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("Notification_ID", notification.channelId)
        // The tap target comes from the pending intent's saved intent; the !! throws if that
        // intent names no component.
        assertEquals(MainActivityEngine::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
