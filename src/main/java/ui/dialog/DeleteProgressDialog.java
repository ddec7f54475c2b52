/*
 * Shows a non-cancelable progress sheet for delete jobs run by DeleteService, driven by EventBus
 * events received between onStart and onStop. The bar stays indeterminate throughout: progress
 * events only change the current item name and the count of other queued requests. The failure and
 * completion subscribers are sticky, so a result posted before registration is still received.
 * Failure dismisses the sheet and shows an error, while completion only dismisses it. The stop
 * button posts DeleteCancelEvent before closing, and the hide button just closes.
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

import es.lorratec.file.manager.fileexplorer.system.service.DeleteService;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import messages.MessageUtils;

public class DeleteProgressDialog extends BottomSheetDialog {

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
    private int navigationBarColor = 0;
    private int accentColor = 0;
    private int textColor = 0;
    private boolean lightNavigation = false;
    private Drawable icon;
    private View dialogContainer;
    private TextView requestQueueText;
    private String titleString;

    public DeleteProgressDialog(Context context,
                                int colorValue,
                                Drawable icon,
                                String titleString){

        super(context, R.style.DialogSheetTheme);
        this.context = context;
        this.icon = icon;
        this.titleString = titleString;
        // Clears the previous job's sticky results so registration in onStart does not dismiss a
        // new sheet at once.
        EventBus.getDefault().removeStickyEvent(DeleteService.DeleteFailedEvent.class);
        EventBus.getDefault().removeStickyEvent(DeleteService.DeleteDoneEvent.class);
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
        titleText.setText(titleString);

        progressBar.setSaveFromParentEnabled(false);
        progressBar.setIndeterminate(true);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Zero means unset; with the default navigationBarColor of 0 both colors are derived from
        // 0.
        if (accentColor == 0){
            accentColor = ThemeUtils.getAccentColor(navigationBarColor);
        }
        if (textColor == 0){
            textColor = ThemeUtils.getTextColor(navigationBarColor);
        }

        // lightNavigation is false, so this returns without touching the navigation bar.
        applyNavigationBarColor(lightNavigation);
        // Only the buttons or a result event close the sheet; back and outside touches do not.
        setCancelable(false);

        Configuration configuration = context.getResources().getConfiguration();
        // Landscape screens wider than 400dp get a 400dp-wide, full-height sheet.
        if (configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && configuration.screenWidthDp > 400){
            if (getWindow() != null) {
                getWindow().setLayout(ThemeUtils.dpToPx(400), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        headerIcon.setImageDrawable(icon);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().unregister(this);
                // Asks the service to stop, then closes the sheet; closing runs onStop, which
                // unregisters the dialog.
                EventBus.getDefault().post(new DeleteService.DeleteCancelEvent());
                dismissDialog();
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without posting a cancel event.
                EventBus.getDefault().unregister(this);
                dismissDialog();
            }
        });
    }

    /**
     * Not sticky, so after registration nothing shows until the service posts its next progress
     * event; the bar is never moved from indeterminate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteService.DeleteProgressEvent event){
        try {
            messageText.setText(event.name);
            // Subtracts the task being shown: with 3 tasks the text reads 2 plus the queue label,
            // and with 1 task or an empty list the count is at most 0, so the line is hidden.
            int count = DeleteService.getTasks().size()-1;
            if (count > 0){
                requestQueueText.setText(count + " " + context.getString(R.string.other_request_queue));
                requestQueueText.setVisibility(View.VISIBLE);
            }else{
                requestQueueText.setVisibility(View.GONE);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop tie event delivery to the sheet being
        // shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Swallows any exception from dismiss, so the result handlers can call it without a guard.
     */
    public void dismissDialog(){
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteService.DeleteFailedEvent event){
        try {
            dismissDialog();
        } catch (Exception ignored) {

        }
        // The error is shown for every failure event received, with the service's message as
        // detail.
        String message = context.getString(R.string.delete_failed);
        MessageUtils.showError(
                context,
                message,
                event.message
        );
    }
    /**
     * Completion only closes the sheet; no success message is shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteService.DeleteDoneEvent event){
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
