/*
 * Checks the main activity's notification permission flow. The start asks for POST_NOTIFICATIONS,
 * a denial with a rationale shows a reason dialog whose OK asks again, and a denial without a
 * rationale makes OK open the app's details settings. deny first tells the package manager whether
 * a rationale should be shown, then answers the last recorded request directly through
 * onRequestPermissionsResult and returns the newest dialog.
 */
package com.renmerel.adengine

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.DialogInterface
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Screens

@RunWith(RobolectricTestRunner::class)
class EngineBaseActivitiyTest {
    /**
     * The activity starts as the test instance is built, so the first permission request is
     * already recorded.
     */
    private val activity = Screens.startMain().get()

    /** Denies the last request for the permission as the user would, and returns the dialog the activity shows. */
    private fun deny(rationale: Boolean): AlertDialog {
        // Set before the result is delivered, because the test expects the dialog choice to follow
        // this answer.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, rationale)
        val request = shadowOf(activity).lastRequestedPermission
        // The recorded request code and permissions are passed back unchanged, so the answer
        // matches the activity's own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun ok(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle runs the work the click posts, such as the new request or the settings start.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mainActivityAsksForTheNotificationPermissionAndADenialAsksAgainWithTheReasonOrSendsToTheAppSettings() {
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val reason = deny(rationale = true)
        assertEquals("Notification permission is required, to show notification",
            reason.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Each request makes a new record, so a different object after OK shows that a second
        // request was made.
        val asked = shadowOf(activity).lastRequestedPermission
        ok(reason)
        assertNotSame("asked again", asked, shadowOf(activity).lastRequestedPermission)

        ok(deny(rationale = false))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
