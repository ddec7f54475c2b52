/*
 * Shows a non-cancelable progress sheet for a compression job run by CompressService, fed entirely
 * by EventBus events. The dialog registers in onStart and unregisters in onStop. Its three
 * subscribers are sticky, so on registration it receives the latest progress, failure or
 * completion event already posted. Progress events switch the bar from indeterminate to a
 * percentage, and a failure or completion event dismisses the sheet and shows an error or success
 * message. The stop button posts CompressCancel and closes the sheet, while the hide button only
 * closes it.
 */
package ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textview.MaterialTextView;

import es.lorratec.file.manager.fileexplorer.system.service.CompressService;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import messages.MessageUtils;

public class CompressDialog extends BottomSheetDialog {

    private Context context;
    private LinearLayout messageContainer;
    private ProgressBar progressBar;
    private TextView messageText;
    private TextView mainTitle;
    private TextView subtitleText;
    private TextView titleText;
    private ImageView headerIcon;
    private MaterialTextView stopButton;
    private MaterialTextView hideButton;
    private int colorValue;
    private int navigationBarColor = 0;
    private int accentColor = 0;
    private int textColor = 0;
    private boolean lightNavigation = false;
    private Drawable icon;
    private View dialogContainer;
    private TextView requestQueueText;
    private String titleString;

    public CompressDialog(Context context,
                          int colorValue,
                          Drawable icon,
                          String titleString){

        super(context, R.style.DialogSheetTheme);
        this.context = context;
        this.colorValue = colorValue;
        this.icon = icon;
        this.titleString = titleString;
        // Sticky events are delivered again on each register, so clearing the previous job's
        // failed and done events here keeps onStart from closing a new sheet with an old result.
        // The last progress event is not cleared.
        EventBus.getDefault().removeStickyEvent(CompressService.CompressFailed.class);
        EventBus.getDefault().removeStickyEvent(CompressService.CompressDone.class);
    }

    private void applyNavigationBarColor(boolean animate) {
        if (!animate || getWindow() == null)
            return;

        if (ThemeUtils.isLightColor(navigationBarColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setNavigationBarColor(navigationBarColor);

                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

                getWindow().getDecorView().setSystemUiVisibility(flags);
            }

        } else {
            getWindow().setNavigationBarColor(navigationBarColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.es_layout_bottom_dialog_progress); // Used for setting view in BottomSheetDialog
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialogContainer = findViewById(R.id.mainDialogContainer);
        messageContainer = findViewById(R.id.messageContainer);
        headerIcon = findViewById(R.id.header_icon);
        stopButton = findViewById(R.id.stop_button);
        hideButton = findViewById(R.id.hide_button);
        progressBar = findViewById(R.id.number_progress_bar);
        mainTitle = findViewById(R.id.main_title);
        requestQueueText = findViewById(R.id.request_queue);
        messageText = findViewById(R.id.text_bottom);
        subtitleText = findViewById(R.id.textView);
        titleText = findViewById(R.id.title);
        // The view exists only after setContentView above, so the constructor's title is applied
        // here.
        titleText.setText(titleString);

        // Keeps the parent's saved state from restoring an old progress value into the bar.
        progressBar.setSaveFromParentEnabled(false);
        // Indeterminate until the first progress event sets a percentage.
        progressBar.setIndeterminate(true);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        if (accentColor == 0){
            accentColor = ThemeUtils.getAccentColor(navigationBarColor);
        }
        if (textColor == 0){
            textColor = ThemeUtils.getTextColor(navigationBarColor);
        }

        // lightNavigation is false here, so this call returns without changing the navigation bar.
        applyNavigationBarColor(lightNavigation);
        // Back presses and outside touches do not close the sheet; only the buttons or a result
        // event do.
        setCancelable(false);

        Configuration configuration = context.getResources().getConfiguration();
        // On a landscape screen wider than 400dp the sheet is limited to 400dp wide and full
        // height.
        if (configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && configuration.screenWidthDp > 400){
            if (getWindow() != null) {
                getWindow().setLayout(ThemeUtils.dpToPx(400), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        headerIcon.setImageDrawable(icon);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregisters before posting the cancel, so any event the service posts in
                // response no longer reaches this dialog.
                EventBus.getDefault().unregister(CompressDialog.this);
                EventBus.getDefault().post(new CompressService.CompressCancel());
                dismissDialog();
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cancel is posted, and unregistering first means this dialog shows no later
                // result message.
                EventBus.getDefault().unregister(CompressDialog.this);
                dismissDialog();
            }
        });
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CompressService.CompressProgressEvent event){
        // percent is read against a maximum of 100, so a percent of 45 fills 45 percent of the
        // bar; any exception from the views is printed and ignored.
        try {
            messageText.setText(event.name);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(event.percent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Prints and swallows any exception from dismiss, so the event handlers can call it without
     * their own guard.
     */
    public void dismissDialog(){
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CompressService.CompressFailed event){
        try {
            dismissDialog();
        } catch (Exception ignored) {

        }
        // A cancelled failure closes the sheet silently; any other shows the compress-failed title
        // with the service's message.
        if (!event.cancelled){
            String message = context.getString(R.string.compress_failed);
            MessageUtils.showError(
                    context,
                    message,
                    event.message);
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CompressService.CompressDone event){
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown after dismissal, with no detail text.
        MessageUtils.showSuccess(
                context,
                context.getString(R.string.files_compressed),
                null
        );
    }
}
