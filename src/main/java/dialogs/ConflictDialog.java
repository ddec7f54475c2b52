package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.filemanager.R;

/**
 * Asks what to do with an entry that the destination holds already. Its box lets one answer
 * stand for every clash that is left; the buttons are set after show, and one given no text is
 * hidden.
 */
public class ConflictDialog {
    private final AlertDialog dialog;
    private final CheckBox forAll;

    public interface ActionListener {
        void onAction(View view, boolean allChecked);
    }

    public interface ClickListener {
        void onClick(View view);
    }

    public ConflictDialog(Activity activity, int themeRes, Drawable icon, String title, String subtitle, String message) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        TextView subtitleView = new TextView(activity);
        subtitleView.setText(subtitle);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        forAll = new CheckBox(activity);
        forAll.setText(R.string.apply_to_all);
        content.addView(subtitleView);
        content.addView(messageView);
        content.addView(forAll);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setIcon(icon).setView(content)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(android.R.string.copy, null).create();
    }

    public void show() {
        dialog.show();
    }

    public ConflictDialog setPositiveButton(String text, boolean dismiss, ActionListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, dismiss, v -> listener.onAction(v, forAll.isChecked()));
    }

    public ConflictDialog setNegativeButton(String text, boolean dismiss, ClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, dismiss, listener);
    }

    public ConflictDialog setNeutralButton(String text, boolean dismiss, ActionListener listener) {
        return setButton(DialogInterface.BUTTON_NEUTRAL, text, dismiss, v -> listener.onAction(v, forAll.isChecked()));
    }

    private ConflictDialog setButton(int which, String text, boolean dismiss, ClickListener listener) {
        Button button = dialog.getButton(which);
        if (text == null) {
            button.setVisibility(View.GONE);
            return this;
        }
        button.setText(text);
        button.setOnClickListener(v -> {
            if (dismiss) dialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }
}
