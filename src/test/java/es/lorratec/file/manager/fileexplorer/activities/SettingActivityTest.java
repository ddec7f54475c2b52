/*
 * Drives SettingActivity through its preference list, clicking rows by position, and checks what
 * each click leaves behind: a saved preference, a finishing activity or a started activity.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fileexplorer.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The list belongs to the view of the activity's settingsFragment field, so this works only
     * after setupActivity has created that view.
     */
    private ListView rows(SettingActivity activity) {
        return activity.settingsFragment.getView().findViewById(android.R.id.list);
    }

    /** The app-lock switch flipped on is saved as "enabledisable" (where MainNavigator reads it) when the back arrow leaves. */
    @Test
    public void backSavesTheLockSwitchAndLeaves() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Row 0 is the app-lock switch; one click turns it on.
        rows(activity).performItemClick(null, 0, 0);

        activity.findViewById(R.id.back).performClick();

        // Reading with a false default means only a stored true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("enabledisable", false));
        assertTrue(activity.isFinishing());
    }

    /** The theme entry is stage 1: it opens the theme settings. */
    @Test
    public void themeEntryOpensTheThemeSettings() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Row 1 is the theme entry.
        rows(activity).performItemClick(null, 1, 1);

        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
