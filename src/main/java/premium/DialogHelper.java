/*
 * Builds exit confirmation dialogs and one-line text prompts for an activity. The exit dialog's
 * confirm button dismisses the dialog and finishes the activity. Its decline button posts a sticky
 * ExitEvent and dismisses the dialog. Back and outside taps are disabled, so the dialog closes
 * only through those buttons. If building the dialog throws, the activity is finished and the
 * exception is recorded.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialogs.PromptDialog;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;

import hg.ExitEvent;

public class DialogHelper {

    /**
     * Dismisses the dialog only if it is showing, then finishes the activity either way.
     */
    private static void dismissAndFinish(Dialog dialog, Activity activity, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        activity.finish();
    }

    private static void onNoClicked(Dialog dialog, View v) {
        // Posted sticky, so a subscriber that registers later still receives the event.
        EventBus.getDefault().postSticky(new ExitEvent());
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }


    public static void showExitDialog(Activity activity, ExitCallback callback) {

        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
            final Dialog dialog = new Dialog(activity, R.style.CustomAlertDialog);
            dialog.setContentView(view);
            Button exitButton = view.findViewById(R.id.exit_button);
            Button noButton = view.findViewById(R.id.no_button);
            exitButton.setOnClickListener(v -> {
                dismissAndFinish(dialog, activity, v);
            });

            noButton.setOnClickListener(v -> {
                onNoClicked(dialog,  v);
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            activity.finish();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A prompt for one line of text; texts holds {title, prefill, hint, positive, negative, ...}.
     */
    public static PromptDialog buildInputDialog(Activity activity, String[] texts) {
        return new PromptDialog(activity, texts[0], texts[1], texts[2], texts[3], texts[4]);
    }
}
