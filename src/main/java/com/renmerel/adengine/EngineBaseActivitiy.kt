/*
 * Requests notification permission for activities that extend this class and follows up a denial
 * with a dialog. The launcher's result callback stores the grant in the shared EngineConstant
 * flag. If another prompt is still allowed, a rationale dialog asks again through the same
 * launcher; otherwise a dialog opens the app's system settings page. Subclasses start the flow by
 * calling launch on the public launcher.
 */
package com.renmerel.adengine

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.renmerel.adengine.utils.EngineConstant

open class EngineBaseActivitiy : AppCompatActivity() {

    /**
     * This is a property initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        EngineConstant.hasNotificationPermissionGranted = isGranted
        if (!isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A false answer after a denial means the system will not show the prompt again,
                // so only settings can grant it.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    // Additional rationale should be displayed
                    showNotificationPermissionRationale()
                } else {
                    // Permission has been denied before
                    // send to settings
                    showSettingDialog()
                }
            }
        }
    }

    /**
     * Show notification permission rationale
     */
    private fun showNotificationPermissionRationale() {
        AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
            .setTitle("Alert")
            .setMessage("Notification permission is required, to show notification")
            .setPositiveButton("Ok") { di: DialogInterface, i: Int ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The result comes back to the same callback, so a second denial can lead on
                    // to the settings dialog.
                    notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

/**
 * Show notification setting dialog
 */
private fun showSettingDialog() {
    AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
        .setTitle("Notification Permission")
        .setMessage("Notification permission is required, Please allow notification permission from setting")
        .setPositiveButton("Ok") { di: DialogInterface, i: Int ->
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package scheme with this app's package name selects its own details page in
            // settings.
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            startActivity(intent)
        }
        .setNegativeButton("Cancel", null).show()
}

}
