package app.media;

import android.app.Activity;

/**
 * Made for the activity that a screen's helpers work for. Nothing reads the activity, so it is not
 * kept.
 */
public class ActivityHelper {

    public ActivityHelper(Activity activity) {
    }
}
