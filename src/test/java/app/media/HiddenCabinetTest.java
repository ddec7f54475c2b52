package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.waitFor;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.explorer.ui.FileListFragment;
import app.locations.FileLocation;
import app.storage.PinStorage;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.activities.SettingActivity;
import fileexplorer.filemanager.R;
import pin.PinFragment;

@RunWith(RobolectricTestRunner.class)
public class HiddenCabinetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /** Starts the app with the lock switch and the stored PIN given, and taps the drawer's hidden cabinet. */
    private void openCabinet(boolean lockOn, String storedPin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enabledisable", lockOn).commit();
        if (storedPin != null) PinStorage.save(context, storedPin);
        // Notifications are allowed already, so the main screen starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.hidCabinet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String pin) {
        for (char digit : pin.toCharArray()) {
            int id = context.getResources().getIdentifier("pin_digit_" + digit, "id", context.getPackageName());
            activity.getCurrentFragment().requireView().findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listing is loaded in the background and opened on the UI thread. */
    private boolean hiddenListingShown() {
        Fragment current = activity.getCurrentFragment();
        return current instanceof FileListFragment
                && ((FileListFragment) current).getFileSystem().location.type == FileLocation.HIDDEN_FILES;
    }

    /** With the lock off there is only a message: no PIN screen. */
    @Test
    public void lockOffAsksToEnableItInSettings() {
        openCabinet(false, "1234");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.getCurrentFragment() instanceof PinFragment);
    }

    /** With the lock on, the stored PIN unlocks the hidden listing. */
    @Test
    public void rightPinOpensTheHiddenListing() {
        openCabinet(true, "1234");
        assertTrue(activity.getCurrentFragment() instanceof PinFragment);

        type("1234");
        waitFor(this::hiddenListingShown);
    }

    /** With no PIN yet, the cabinet sets one up, stores it and opens the listing. */
    @Test
    public void withoutPinOneIsSetUpAndTheListingOpens() {
        openCabinet(true, null);
        assertNull(PinStorage.load(context));

        type("2580");
        assertEquals("2580", PinStorage.load(context));
        waitFor(this::hiddenListingShown);
    }

    /** A wrong PIN keeps the cabinet locked; the fourth sends the user to the settings to reset the lock. */
    @Test
    public void fourthWrongPinOpensTheSettings() {
        openCabinet(true, "1234");
        type("9999");
        assertEquals(context.getString(R.string.pin_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        type("9999");
        type("9999");
        type("9999");
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
