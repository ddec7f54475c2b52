/*
 * Builds and shows a themed confirmation sheet with a header icon, title, scrollable message,
 * optional checkbox and two buttons, set up through chained setters that each return the builder.
 * The constructor inflates the layout and binds every view, so setters can run any time after
 * construction and before show. Toggling the checkbox updates the checked field and may swap the
 * stop button label. The stop button passes that checked value to its ButtonCallback, while the
 * hide button goes through handleButtonClick. show resolves colors, displays the dialog and
 * narrows it on wide landscape screens.
 */
package ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fileexplorer.filemanager.R;

public class AlertSheetBuilder {

    private ThemedDialog dialog;
    private Context context;
    private LinearLayout headerLayout;
    private TextView titleText;
    private ImageView headerIcon;
    private TextView hideButton;
    private TextView stopButton;
    private CheckBox checkBox;
    private int colorValue;
    /**
     * Zero in navigationBarColor, accentColor and textColor is read as unset; show derives the
     * accent and text colors from navigationBarColor only while they are still zero.
     */
    private int navigationBarColor = 0;
    private int accentColor = 0;
    private int textColor = 0;
    /**
     * Passed to applyNavigationBarColor by show; while false, the navigation bar is left
     * untouched.
     */
    private boolean lightNavigation = false;
    private Drawable icon;
    private TextView contentText;
    private View dialogContainer;

    /**
     * Mirrors the checkbox through the listener set in setCheckboxVisible(true); it stays false if
     * the checkbox is never shown.
     */
    private boolean checked = false;

    public AlertSheetBuilder(Context context,
                             int colorValue,
                             Drawable icon) {

        this.context = context;
        this.colorValue = colorValue;
        this.icon = icon;
        createDialog(context);
    }


    /**
     * Resolves the sheet accent attribute first: any result other than -1 selects the colored
     * theme, -1 the plain one. Runs from the constructor because every setter dereferences the
     * views found here.
     */
    private void createDialog(Context context) {
        int accentColor = ThemeUtils.resolveColor(
                context,
                R.attr.dialogSheetAccent
        );
        if (accentColor != -1) {
            dialog = new ThemedDialog(context, R.style.DialogSheetTheme_Colored);
        } else {
            dialog = new ThemedDialog(context, R.style.DialogSheetTheme);
        }
        dialog.setContentView(R.layout.es_layout_delete_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialogContainer = dialog.findViewById(R.id.mainDialogContainer);
        headerLayout = dialog.findViewById(R.id.header);

        headerIcon = dialog.findViewById(R.id.header_icon);
        contentText = dialog.findViewById(R.id.content);
        hideButton = dialog.findViewById(R.id.hide_button);
        stopButton = dialog.findViewById(R.id.stop_button);
        checkBox = dialog.findViewById(R.id.check_view);
        titleText = dialog.findViewById(R.id.title);
        headerIcon.setImageDrawable(icon);
    }

    /**
     * Dismisses before calling back, so the callback runs with the dismissal already requested; a
     * null callback only dismisses, and dismiss false with a null callback makes the click do
     * nothing.
     */
    private void handleButtonClick(boolean dismiss, ClickListener callback, View v) {
        if (dismiss) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onClick(v);
        }
    }

    /**
     * Returns at once unless animate is true and a window exists. A light color is applied, with
     * the light-navigation flag, only on API 26 and up; a dark color is applied on every level,
     * with the flag cleared on 26 and up.
     */
    private void applyNavigationBarColor(boolean animate) {
        if (!animate || dialog.getWindow() == null) {
            return;
        }
        if (ThemeUtils.isLightColor(navigationBarColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setNavigationBarColor(navigationBarColor);

                int flags = dialog.getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

                dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
            }

        } else {
            dialog.getWindow().setNavigationBarColor(navigationBarColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int flags = dialog.getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    public AlertSheetBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertSheetBuilder setCheckboxVisible(boolean visible) {

        if (visible) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                    if (checked) {
                        // The label swaps between delete and move to trash only while stopButton
                        // reports a visible cursor; otherwise the text from setStopButton stays.
                        if (stopButton.isCursorVisible()) {
                            stopButton.setText(R.string.delete);
                        }
                    } else {
                        if (stopButton.isCursorVisible()){
                            stopButton.setText(R.string.move_to_trash);
                        }
                    }
                }
            });
        } else {
            // Hiding does not reset checked, so a value set while the box was shown still reaches
            // the stop callback.
            checkBox.setVisibility(View.GONE);
        }
        return this;
    }

    public AlertSheetBuilder setMessage(String message) {

        if (message == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(message);
            contentText.setVerticalScrollBarEnabled(true);
            // Text longer than 15 lines scrolls inside the view through the movement method set
            // next, instead of growing the sheet.
            contentText.setMaxLines(15);
            contentText.setMovementMethod(new ScrollingMovementMethod());
        }
        return this;
    }

    public AlertSheetBuilder setHideButton(CharSequence text, boolean dismiss, ClickListener callback) {
        // Null text hides the button but leaves any listener set by an earlier call.
        if (text == null) {
            hideButton.setVisibility(View.GONE);
        } else {
            hideButton.setVisibility(View.VISIBLE);
            hideButton.setText(text);
            hideButton.setOnClickListener((v) -> {
                handleButtonClick(dismiss, callback, v);
            });
        }
        return this;
    }

    public AlertSheetBuilder setStopButton(CharSequence text, boolean dismiss, ButtonCallback callback){

        if (text == null) {
            stopButton.setVisibility(View.GONE);
        }else{
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setText(text);
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismiss){
                        dialog.dismiss();
                    }
                    if (callback != null){
                        // checked is read at click time, so it reflects the checkbox state when
                        // the button is pressed.
                        callback.onButtonClick(v, checked);
                    }
                }
            });
        }

        return this;
    }

    public AlertSheetBuilder setTitle(String title) {
        titleText.setText(title);
        return this;

    }

    public void show() {
        // With the default navigationBarColor of 0, both colors are derived from 0 on the first
        // show and kept afterwards.
        if (accentColor == 0) {
            accentColor = ThemeUtils.getAccentColor(navigationBarColor);
        }
        if (textColor == 0) {
            textColor = ThemeUtils.getTextColor(navigationBarColor);
        }

        applyNavigationBarColor(lightNavigation);
        dialog.show();

        Configuration configuration = context.getResources().getConfiguration();
        // Only in landscape with more than 400dp of width is the window set, after show, to 400dp
        // wide and full height; a 731dp landscape screen gets a 400dp sheet, while a 360dp one
        // keeps the theme's size.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && configuration.screenWidthDp > 400
                && dialog.getWindow() != null) {

            dialog.getWindow().setLayout(ThemeUtils.dpToPx(400), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Stop button callback; receives the checkbox state at the moment of the click.
     */
    public interface ButtonCallback {
        void onButtonClick(View v, boolean checked);
    }
}
