/*
 * Checks that a user with no purchase sees the pro button, that the button starts InAppActivity,
 * and that back on the main screen shows a dialog holding an exit button. The main looper is
 * drained before and after the activity's setup, so the billing answer has arrived and the
 * button's visibility reflects it.
 */
package app.media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.proad.InAppActivity;
import fileexplorer.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class ExitPromptTest {

    @Test
    public void unpaidUserSeesTheProButtonAndTheExitDialogOnBack() {
        shadowOf(getMainLooper()).idle(); // the start-up billing check answers first
        // setup takes the activity through create, start and resume, so its views exist and can be
        // clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View pro = activity.findViewById(R.id.pro);
        assertEquals(View.VISIBLE, pro.getVisibility());
        pro.performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back goes straight to the activity; the dialog is taken from the latest one Robolectric
        // recorded.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).isShown());
    }
}
