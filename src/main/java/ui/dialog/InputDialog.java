/*
 * Builds an AlertDialog whose view is a vertical layout of two single-line text fields, under a
 * title, icon and message, with OK and Cancel buttons that have no handler at build time. After
 * show(), the two button setters put their own click handlers on the buttons. Those handlers
 * decide whether the dialog closes, and the positive one gets the text of both fields. setMasked,
 * setExtraVisible and setHint then adjust the fields.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that asks for a line of text, with an optional second line, below a message.
 */
public class InputDialog {
    /**
     * The one dialog that every setter works on; it is built once in the constructor.
     */
    private final AlertDialog dialog;
    /**
     * input is the main line that setMasked and setHint act on; extra is the second line, which
     * shows until setExtraVisible(false) is called.
     */
    private final EditText input, extra;

    public interface OnCancelListener {
        void onClick(View view);
    }

    public interface OnConfirmListener {
        void onConfirm(View view, String text, String extra);
    }

    public InputDialog(Context context, int themeRes, Drawable icon, String message, String title) {
        input = new EditText(context);
        input.setSingleLine(true);
        extra = new EditText(context);
        extra.setSingleLine(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 20dp in pixels for this screen, e.g. 40 px at density 2.0; the top padding is half of
        // that and the bottom padding is none.
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        content.addView(input);
        content.addView(extra);
        // The buttons get null listeners here; the real handlers are set later on the Button views
        // themselves.
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon).setView(content)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Call this only after show(): an AppCompat AlertDialog creates its buttons when it is first
     * shown, and getButton gives null before that.
     */
    public InputDialog setNegativeButton(String text, boolean dismiss, OnCancelListener listener) {
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setText(text);
        // A listener set on the Button replaces the dialog's own handler, which closes the dialog
        // on every tap, so the dialog stays open unless dismiss is true.
        button.setOnClickListener(v -> {
            listener.onClick(v);
            if (dismiss) dialog.dismiss();
        });
        return this;
    }

    public InputDialog setPositiveButton(String text, boolean dismiss, OnConfirmListener listener) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Both fields are read at tap time; the second line's text is passed even while that
            // line is hidden.
            listener.onConfirm(v, input.getText().toString(), extra.getText().toString());
            if (dismiss) dialog.dismiss();
        });
        return this;
    }

    public void setMasked(boolean masked) {
        // Only the first line changes; the password variation is combined with the text class, and
        // unmasking goes back to plain text.
        input.setInputType(masked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
    }

    public void setExtraVisible(boolean visible) {
        // GONE takes the field out of the layout, so no empty gap is left under the first line.
        extra.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }
}
