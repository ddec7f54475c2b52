package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that asks for one line of text. Its buttons only dismiss it until the caller sets a
 * listener on them.
 */
public class PromptDialog {
    private final AlertDialog dialog;
    private final EditText input;

    public PromptDialog(Context context, String title, String prefill, String hint, String positive, String negative) {
        input = new EditText(context);
        input.setSingleLine(true);
        input.setText(prefill);
        input.setHint(hint);
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(input, pad, pad / 2, pad, 0)
                .setPositiveButton(positive, null).setNegativeButton(negative, null).create();
        // Builds the dialog's views now, so that its buttons exist before show().
        dialog.create();
    }

    public View getActionButton(DialogButton button) {
        return dialog.getButton(button.which);
    }

    public EditText getInputEditText() {
        return input;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
