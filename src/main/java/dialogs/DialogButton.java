package dialogs;

import android.content.DialogInterface;

/**
 * The action buttons of a PromptDialog.
 */
public enum DialogButton {
    POSITIVE(DialogInterface.BUTTON_POSITIVE),
    NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

    final int which;

    DialogButton(int which) {
        this.which = which;
    }
}
