package ui.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet that AlertSheetBuilder fills, drawn in the sheet theme it is given.
 */
public class ThemedDialog extends BottomSheetDialog {

    public ThemedDialog(Context context, int themeRes) {
        super(context, themeRes);
    }
}
