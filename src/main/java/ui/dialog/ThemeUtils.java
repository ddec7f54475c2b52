package ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/**
 * Colours and sizes for the sheets: what a theme holds, and what reads well on a background.
 */
public class ThemeUtils {

    /**
     * The colour that the context's theme gives the attribute, or -1 when the theme has none.
     */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return -1;
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
    }

    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * The accent that shows on the background: the app's blue on a light one, white on a dark one.
     */
    public static int getAccentColor(int background) {
        return isLightColor(background) ? Color.parseColor("#304CC4") : Color.WHITE;
    }

    public static int getTextColor(int background) {
        return isLightColor(background) ? Color.parseColor("#DE000000") : Color.WHITE;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
