/*
 * Walks IntroActivity's pager and buttons, with external storage mounted before each test. Each
 * path must end as assertLeftForMain checks: MainActivity is the next recorded start,
 * FIRST_TIME_INTRO is stored as false and the intro is finishing. The second test first denies
 * all-files access through the app-ops shadow, which puts a settings screen ahead of that start.
 */
package es.lorratec.file.manager.fileexplorer.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void mountStorage() {
        // Registers an external directory named emulated, so storage reads as present when the
        // intro starts.
        ShadowEnvironment.addExternalDir("emulated");
    }

    private static void assertLeftForMain(IntroActivity activity, ShadowActivity shadow) {
        // getNextStartedActivity pops the oldest recorded start, so the caller must already have
        // popped any earlier start, as the all-files test does.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A true default means only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FIRST_TIME_INTRO", true));
        assertTrue(activity.isFinishing());
    }

    /** The first page shows its title; Next walks to the last page, which swaps Skip and Next for Get started; that opens the app. */
    @Test
    public void nextReachesGetStartedWhichOpensTheApp() {
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // The first page's title is the ftp_server string.
        assertEquals(activity.getString(R.string.ftp_server), ((TextView) activity.findViewById(R.id.intro_title)).getText().toString());
        activity.findViewById(R.id.nextBtn).performClick();
        activity.findViewById(R.id.nextBtn).performClick();

        // Two Next clicks move the pager from page 0 to page 2, the last page.
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.skipBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nextBtn).getVisibility());
        activity.findViewById(R.id.getStartedBtn).performClick();
        assertLeftForMain(activity, shadow);
    }

    /** Without all-files access the intro asks for it on start; Skip leaves it for the app at once. */
    @Test
    public void asksForAllFilesAccessAndSkipOpensTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the manage_external_storage app-op to ignored for this app's uid and package, so
        // all-files access reads as not granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // The first recorded start is the system screen for granting all-files access, and the
        // intro stays open behind it.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadow.getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // Skip works from the first page, without walking the pager.
        activity.findViewById(R.id.skipBtn).performClick();
        assertLeftForMain(activity, shadow);
    }
}
