/*
 * Checks two dialogs built by DialogHelper on a themed bare activity. The exit dialog's No button
 * must close the dialog, keep the activity and post a sticky ExitEvent, while its exit button
 * finishes the activity. The input dialog must hand the typed text to whatever listens on its
 * positive button.
 */
package premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.themedActivity;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dialogs.DialogButton;
import dialogs.PromptDialog;
import fileexplorer.filemanager.R;
import hg.ExitEvent;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void exitDialogNoStaysWithAnExitEventAndExitFinishes() {
        FragmentActivity activity = themedActivity();
        DialogHelper.showExitDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // removeStickyEvent returns the event only if one was posted, and it also clears it, so
        // the second half and later tests start without it.
        assertNotNull(EventBus.getDefault().removeStickyEvent(ExitEvent.class));

        DialogHelper.showExitDialog(activity, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputDialogHandsTheTypedNameToThePositiveButton() {
        PromptDialog dialog = DialogHelper.buildInputDialog(themedActivity(),
                new String[]{"New file", "", "New file", "Create", "Cancel", null});
        String[] typed = {null};
        // The test sets its own listener on the positive button, so the text is read at the moment
        // of the click.
        dialog.getActionButton(DialogButton.POSITIVE).setOnClickListener(v -> typed[0] = dialog.getInputEditText().getText().toString());
        dialog.show();
        dialog.getInputEditText().setText("notes.txt");
        dialog.getActionButton(DialogButton.POSITIVE).performClick();
        assertEquals("notes.txt", typed[0]);
    }
}
