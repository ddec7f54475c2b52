package es.lorratec.file.manager.fileexplorer.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renmerel.adengine.MainActivityEngine;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import data.Preferences;

public class SplashActivity extends AppCompatActivity {
    final Handler handler = new Handler();
    Preferences preferences;
    private int delayMillis = 1000;

    private void requestStoragePermissions() {
        // API 33 and above asks for the granular media permissions; older releases ask for
        // external storage. Request code 200 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}, 200);
        } else {
            ActivityCompat.requestPermissions(
                    this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance();
        preferences = AppConfig.preferences;
        // Stored values must be loaded before FIRST_TIME_INTRO is read.
        preferences.load();
        // Both branches run the same permission check. The first-run branch only sets delayMillis
        // to 3000.
        if (!preferences.getBoolean("FIRST_TIME_INTRO", false)) {
            delayMillis = 3000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only READ_MEDIA_IMAGES is checked, and it stands for all three requested media
                // permissions.
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                    navigateToMain();
                    System.out.println("SplashActivity.onCreate222 ");
                } else {
                    requestStoragePermissions();
                    System.out.println("SplashActivity.onCreate111 ");
                }
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                navigateToMain();
                System.out.println("SplashActivity.onCreate444 ");
            } else {
                requestStoragePermissions();
                System.out.println("SplashActivity.onCreate333 ");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                navigateToMain();
                System.out.println("SplashActivity.onCreate1111 ");
            } else {
                requestStoragePermissions();
                System.out.println("SplashActivity.onCreate111 ");
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            navigateToMain();
            System.out.println("SplashActivity.onCreate111111 ");
        } else {
            requestStoragePermissions();
            System.out.println("SplashActivity.onCreate11111 ");
        }
        // The ads provider and token calls run on every launch, whether or not permission was
        // granted.
        MainActivityEngine.Companion.loadAdsProvider(this);
        MainActivityEngine.Companion.getFCMToken();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant, a denial and a cancelled request (empty arrays) all go on to the main screen,
        // as a launch with the permission already granted does.
        if (requestCode == 200) {
            navigateToMain();
        }
    }

    public void navigateToMain() {
        // The delay is delayMillis: 3000 ms until FIRST_TIME_INTRO is set, 1000 ms after.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Closing the splash keeps it off the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }, delayMillis);
    }
}
