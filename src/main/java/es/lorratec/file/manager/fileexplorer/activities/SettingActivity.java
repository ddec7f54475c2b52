/*
 * Hosts the main settings list in the prefsfragment container and routes back navigation through a
 * stage number. showStage(0) puts a fresh SettingsFragment there, 1 opens the Preferences theme
 * screen, and 2 removes the current fragment and falls back to 0. Back and the toolbar home button
 * read stage and substage; when the hosted fragment is a PreferenceFragmentBase they first save
 * settingsFragment's enabled state under the enabledisable key, then remove the fragment. onCreate
 * always calls showStage(0), so settingsFragment is set before either back path reads it.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import android.app.Fragment;
import android.app.FragmentTransaction;

import app.media.ActivityHelper;

import preference.PreferenceFragmentBase;

import data.BooleanHolder;

import fileexplorer.filemanager.R;

import base.SettingsActivityBase;

import java.util.Objects;

import settings.SettingsFragment;

public class SettingActivity extends SettingsActivityBase {
    SettingsFragment settingsFragment;
    int stage = 0;
    public int substage;
    /**
     * Routes the layout's back view through onBackPressed, so it behaves like the system Back key.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackClicked(v);
        }
    };
    public ActivityHelper helper;
    public FragmentTransaction transaction;

    public SettingActivity() {
        this.substage = 0;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public Fragment getPrefsFragment() {
        // May return null when the container is empty; null fails both instanceof checks below,
        // sending navigation to the final branch.
        return getFragmentManager().findFragmentById(R.id.prefsfragment);
    }

    public void restartActivity(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Finish comes before the relaunch here, the reverse of Preferences.restartActivity; the
        // relaunch still reuses the intent that opened this activity.
        activity.finish();
        Intent activityIntent = activity.getIntent();
        activity.startActivity(activityIntent);
    }

    public void showStage(int stage) {
        Fragment fragment;
        // For example showStage(2) removes whatever occupies prefsfragment, requiring it to be
        // non-null, then recurses into showStage(0); values other than 0, 1 and 2 do nothing.
        if (stage != 0) {
            if (stage != 1) {
                if (stage == 2) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragment = getFragmentManager().findFragmentById(R.id.prefsfragment);
                    Objects.requireNonNull(fragment);
                    // commitAllowingStateLoss lets the removal run even after state has been
                    // saved, at the cost of it not being restored.
                    fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                    showStage(0);
                    return;
                }
                return;
            }
            startActivity(new Intent(this, Preferences.class));
            return;
        }
        settingsFragment = new SettingsFragment();
        // The settings pages are framework fragments: every path uses the framework fragment manager.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.prefsfragment, settingsFragment);
        transaction.commit();
        // Only stage 0 writes the stage field; showStage(1) and showStage(2) leave it unchanged.
        this.stage = 0;
    }

    @Override
    public void onBackPressed() {
        Log.d("lifecycle_test", "onBackPressed: Setting");
        int i = this.stage;
        // Branch order matters: stage 1 with substage 1 restarts the activity, stage 1 or 2
        // returns to the list, and any other stage reaches the fragment check.
        if (i == 1 && this.substage == 1) {
            restartActivity(this);
        } else if (i == 1 || i == 2) {
            showStage(0);
        } else if (getPrefsFragment() instanceof PreferenceFragmentBase) {
            // The value must be non-null or requireNonNull throws; the if/else stores the holder's
            // flag as is, so false saves enabledisable as false and true saves true.
            BooleanHolder<Boolean> booleanHolder = settingsFragment.model.getEnabledData().getValue();
            Objects.requireNonNull(booleanHolder);
            if (!booleanHolder.get()) {
                SharedPreferences.Editor edit = settingsFragment.getPreferenceScreen().getSharedPreferences().edit();
                edit.putBoolean("enabledisable", false);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the value is visible before the activity leaves.
                edit.apply();
            } else {
                SharedPreferences.Editor edit2 = settingsFragment.getPreferenceScreen().getSharedPreferences().edit();
                edit2.putBoolean("enabledisable", true);
                edit2.apply();
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.prefsfragment);
            Objects.requireNonNull(fragment);
            fragmentTransaction.remove(fragment).commit();
            // The main list is the one shown, so Back leaves the screen once the switch is saved.
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        Log.d("lifecycle_test", "onCreate: Setting");
        // The layout must be set before the back view and the prefsfragment container are looked
        // up below.
        setContentView(R.layout.es_prefs_frag);
        helper = new ActivityHelper(this);
        findViewById(R.id.back).setOnClickListener(this.mOnClickListener);
        showStage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("lifecycle_test", "onDestroy: Setting");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            // Items other than home are reported as handled without any action.
            return true;
        }
        int i = this.stage;
        if (i == 1 && this.substage == 1) {
            restartActivity(this);
        } else if (i == 1) {
            // Unlike onBackPressed, stage 2 is not matched here and goes on to the fragment check.
            showStage(0);
        } else if (getPrefsFragment() instanceof PreferenceFragmentBase) {
            BooleanHolder<Boolean> booleanHolder = settingsFragment.model.getEnabledData().getValue();
            Objects.requireNonNull(booleanHolder);
            if (!booleanHolder.get()) {
                SharedPreferences.Editor edit = settingsFragment.getPreferenceScreen().getSharedPreferences().edit();
                edit.putBoolean("enabledisable", false);
                edit.apply();
            } else {
                SharedPreferences.Editor edit2 = settingsFragment.getPreferenceScreen().getSharedPreferences().edit();
                edit2.putBoolean("enabledisable", true);
                edit2.apply();
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.prefsfragment);
            Objects.requireNonNull(fragment);
            fragmentTransaction.remove(fragment).commit();
            // Here the list is rebuilt with a fresh SettingsFragment instead of leaving the
            // screen, as Back does.
            showStage(0);
        } else {
            // With no settings list shown, home opens MainActivity with the launcher action and
            // category and closes this screen.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            finish();
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("lifecycle_test", "onPause: Setting");
    }

    /**
     * Permission results are dropped: the body is empty and does not pass them to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("lifecycle_test", "onResume: Setting");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("lifecycle_test", "onStart: Setting");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("lifecycle_test", "onStop: Setting");
    }
}
