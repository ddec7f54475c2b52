/*
 * Opens Preferences, clicks its third row and checks two effects. The screen starts a fresh
 * Preferences and finishes itself, and StorageUtils.applyThemeFromPrefs, run as a new start would
 * run it, turns the process-wide default night mode on.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.StorageUtils;
import fileexplorer.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** Switching the dark theme on restarts the screen, and the next start applies night mode. */
    @Test
    public void darkThemeRestartsAndIsAppliedAtTheNextStart() {
        Preferences activity = Robolectric.setupActivity(Preferences.class);
        ListView rows = activity.getFragmentManager().findFragmentById(R.id.content_frames).getView()
                .findViewById(android.R.id.list);
        // Position 2 is the third row of the fragment's list; the null view and id 2 are passed on
        // to the list's click listener.
        rows.performItemClick(null, 2, 2);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Robolectric only records the restart intent, so the theme that the next start would
        // apply is applied here by hand from the saved preference.
        StorageUtils.applyThemeFromPrefs(activity.getApplicationContext());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
