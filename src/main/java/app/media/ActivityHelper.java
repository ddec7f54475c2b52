package app.media;

import android.app.Activity;

/**
 * Holds the activity that a screen's helpers work for.
 */
public class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
