/*
 * Holds one dashboard category's file count and total size, and maps a category id to its title
 * string and icon. Ids 0, 1, 2, 4, 5, 6 and 7 have their own title and icon. Id 9 has its own
 * title but gets the archive icon. Any other id, such as 3 or 8, falls to the archive title and
 * icon.
 */
package app.media;

import android.content.Context;

import java.io.Serializable;

import fileexplorer.filemanager.R;

/**
 * One dashboard category (MediaStatsLoader's ids) with the number and bytes of its files.
 * A negative size means not counted yet.
 */
public class CategoryStats implements Serializable {
    public int type;
    /**
     * Starts at -1, so a category not yet counted can be told apart from one whose files total
     * zero bytes.
     */
    public long size = -1;
    public long count;
    /**
     * Lower values are counted first.
     */
    public int priority = 10;

    /**
     * Goes through titleRes, so an unknown id still gets a title instead of failing.
     */
    public static CharSequence getTitle(int type, Context context) {
        return context.getString(titleRes(type));
    }

    private static int titleRes(int type) {
        switch (type) {
            case 0:
                return R.string.audio;
            case 1:
                return R.string.video;
            case 2:
                return R.string.apk;
            case 4:
                return R.string.doc;
            case 5:
                return R.string.images;
            case 6:
                return R.string.apps;
            case 7:
                return R.string.download;
            case 9:
                return R.string.recent_files;
            default:
                return R.string.archive;
        }
    }

    public static int getIcon(int type) {
        switch (type) {
            case 0:
                return R.drawable.ic_audio;
            case 1:
                return R.drawable.ic_videos;
            case 2:
                return R.drawable.ic_apk;
            case 4:
                return R.drawable.ic_doc;
            case 5:
                return R.drawable.ic_photos;
            case 6:
                return R.drawable.ic_apps;
            case 7:
                return R.drawable.ic_download;
            default:
                return R.drawable.ic_archive;
        }
    }
}
