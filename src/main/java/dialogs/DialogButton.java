package dialogs;

import android.content.DialogInterface;

/**
 * The action buttons of a PromptDialog that callers reach: only the positive one.
 */
public enum DialogButton {
    POSITIVE(DialogInterface.BUTTON_POSITIVE);

    final int which;

    DialogButton(int which) {
        this.which = which;
    }
}
