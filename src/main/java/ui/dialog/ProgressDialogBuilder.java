/*
 * Collects a title, a message and a cancel flag, then show() builds an AlertDialog whose view is a
 * horizontal row with a spinning ProgressBar and a text line. The dialog is kept so that dismiss()
 * can close it later. The title and message are string resource ids, and 0 means the part is left
 * out.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a spinner that shows while work is running.
 */
public class ProgressDialogBuilder {
    private final Activity activity;
    /**
     * String resource ids; 0, the default, makes show() leave the title or the message out.
     */
    private int title, message;
    /**
     * True unless setCancelable(false) is called, so by default the back key can close the dialog.
     */
    private boolean cancelable = true;
    /**
     * Set by show(); it stays null until then, which dismiss() checks for.
     */
    private Dialog dialog;

    public ProgressDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ProgressDialogBuilder setTitle(int title) {
        this.title = title;
        return this;
    }

    public ProgressDialogBuilder setMessage(int message) {
        this.message = message;
        return this;
    }

    public ProgressDialogBuilder setIndeterminate(boolean indeterminate) {
        return this;
    }

    public ProgressDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ProgressDialogBuilder setAutoDismiss(boolean autoDismiss) {
        return this;
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        // 20dp in pixels. The text gets the same amount as left padding, so it sits apart from the
        // spinner.
        int pad = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        if (message != 0) text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content).setCancelable(cancelable);
        if (title != 0) builder.setTitle(title);
        // Each show() builds a new dialog and keeps only the latest one, which is the one
        // dismiss() closes.
        dialog = builder.show();
    }

    public void dismiss() {
        // Does nothing before show() or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
