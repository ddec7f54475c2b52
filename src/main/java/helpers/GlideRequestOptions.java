package helpers;

import android.content.Context;

/**
 * The options of the app's thumbnails; nothing reads them, so none are kept.
 */
public class GlideRequestOptions {

    private GlideRequestOptions() {
    }

    public static GlideRequestOptions create(Context context) {
        return new GlideRequestOptions();
    }
}
