/*
 * Shows a non-cancelable progress sheet for copy and move jobs run by PasteFileService, updated
 * through sticky EventBus subscribers registered in onStart and removed in onStop. Each progress
 * event rewrites the title, byte text, folder name, percentage and pending-request count. A
 * failure event dismisses the sheet, shows a moving or copying error and cancels the job's
 * notification. A completion event cancels the notification and dismisses the sheet only when no
 * other paste request is pending, so one sheet can follow a queue of jobs.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import app.storage.StorageUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import messages.MessageUtils;

public class PasteProgressDialog extends BottomSheetDialog {

    private final Context context;
    private ProgressBar progressBar;
    private TextView messageText;
    private TextView titleText;
    private TextView detailText;
    private final Drawable icon;
    private final String titleString;
    private TextView requestQueueText;

    public PasteProgressDialog(Context context, Drawable icon, String titleString) {
        super(context, R.style.DialogSheetTheme);
        this.context = context;
        this.icon = icon;
        this.titleString = titleString;
        // Removes the last job's sticky result events so registering in onStart does not close a
        // fresh sheet; the last progress event stays and is shown on register.
        EventBus.getDefault().removeStickyEvent(PasteFileService.PasteFailedEvent.class);
        EventBus.getDefault().removeStickyEvent(PasteFileService.PasteCompleteEvent.class);
    }

    /**
     * Only ever clears the light-navigation flag, on API 26 and up; called with false from
     * onCreate, it returns at once.
     */
    private void applyNavigationBarColor(boolean animate) {
        if (!animate || getWindow() == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.es_layout_bottom_dialog_progress); // Used for setting view in BottomSheetDialog
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ImageView headerIcon = findViewById(R.id.header_icon);
        TextView stopButton = findViewById(R.id.stop_button);
        View hideButton = findViewById(R.id.hide_button);
        progressBar = findViewById(R.id.number_progress_bar);
        titleText = findViewById(R.id.main_title);
        requestQueueText = findViewById(R.id.request_queue);
        messageText = findViewById(R.id.text_bottom);
        detailText = findViewById(R.id.textView);
        TextView headerTitle = findViewById(R.id.title);
        headerTitle.setText(titleString);

        // Not restored from the parent's saved state, and indeterminate until the first progress
        // event.
        progressBar.setSaveFromParentEnabled(false);
        progressBar.setIndeterminate(true);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        applyNavigationBarColor(false);
        // Only the buttons or a result event close the sheet.
        setCancelable(false);

        Configuration configuration = context.getResources().getConfiguration();
        // A landscape screen wider than 400dp gets a 400dp-wide, full-height sheet; narrower ones
        // keep the theme layout.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && configuration.screenWidthDp > 400
                && getWindow() != null) {
            getWindow().setLayout(ThemeUtils.dpToPx(400), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        headerIcon.setImageDrawable(icon);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().unregister(this);
                // Posts the cancel request, then closes; closing runs onStop, which unregisters
                // the dialog.
                EventBus.getDefault().post(new PasteFileService.PasteCancelEvent());
                dismissDialog();
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting a cancel, so the job is not told to stop.
                EventBus.getDefault().unregister(this);
                dismissDialog();
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PasteFileService.PasteProgressEvent event) {
        try {
            // Title and byte text are formatted by PasteFileService helpers from the event's
            // fields.
            titleText.setText(PasteFileService.buildProgressTitle(getContext(), event));
            messageText.setText(PasteFileService.formatBytesProgress(getContext(), event));
            detailText.setText(event.folderName);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            // progress is read against a maximum of 100, so 60 fills 60 percent of the bar.
            progressBar.setProgress(event.progress);
            // pendingCount counts other queued requests: 2 reads as 2 plus the queue label, while
            // 0 hides the line.
            if (event.pendingCount > 0) {
                requestQueueText.setText((event.pendingCount + " " + getContext().getString(R.string.other_request_queue)));
                requestQueueText.setVisibility(View.VISIBLE);
            } else {
                requestQueueText.setVisibility(View.GONE);
            }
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

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PasteFileService.PasteFailedEvent event) {
        try {
            dismissDialog();
        } catch (Exception ignored) {

        }

        String message;
        // The event's moving flag picks the error title; the service's message becomes the detail.
        if (event.moving) {
            message = context.getString(R.string.moving_failed);
        } else {
            message = context.getString(R.string.copying_failed);
        }
        MessageUtils.showError(
                context,
                message,
				event.message);
        // Cancels the job's notification after the error is shown.
        StorageUtils.cancelNotification(event.notificationId);
    }

    /**
     * Priority 1 makes this subscriber receive completion before main-thread subscribers left at
     * the default priority of 0.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PasteFileService.PasteCompleteEvent event) {
        try {
            // With pendingCount 0 the sheet closes; with 2 it stays open for the next queued job.
            if (event.pendingCount < 1) {
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notification is cancelled whether or not the sheet closes.
        StorageUtils.cancelNotification(event.notificationId);
    }
}
