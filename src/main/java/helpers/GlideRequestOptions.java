package helpers;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import fileexplorer.filemanager.R;

/**
 * The options of the app's thumbnails: the placeholder shown while one loads.
 */
public class GlideRequestOptions {
    public final RequestOptions options;

    private GlideRequestOptions(RequestOptions options) {
        this.options = options;
    }

    public static GlideRequestOptions create(Context context) {
        return new GlideRequestOptions(new RequestOptions().placeholder(R.drawable.image_icon).centerCrop());
    }
}
