/*
 * Builds the device's volume list and supplies the MIME types that the archive, document and video
 * categories filter on. getStorageVolumes puts the primary external storage first, labelled with
 * the internal storage string. From Android 11 it appends each other mounted volume that has a
 * directory, marking removable ones. Below Android 11 the list holds only the primary volume.
 */
package app.media;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import fileexplorer.filemanager.R;
import volumes.QueryParams;

/**
 * The storage volumes of the device and the MIME types of the dashboard categories.
 */
public class MimeTypes {

    /**
     * The mounted volumes, the primary one first.
     */
    public static List<QueryParams> getStorageVolumes(Context context) {
        List<QueryParams> volumes = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getPath();
        volumes.add(new QueryParams(primary, false, context.getString(R.string.internal_storage)));
        // StorageVolume.getDirectory exists only from API 30, so the extra volumes are read only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // Skips the primary volume, which is already added above. It also skips volumes
                // with no directory and any whose state is not mounted, such as an ejected card.
                if (dir != null && !volume.isPrimary() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    volumes.add(new QueryParams(dir.getPath(), volume.isRemovable(), volume.getDescription(context)));
                }
            }
        }
        return volumes;
    }

    public static List<String> getArchiveMimeTypes() {
        return Arrays.asList("application/zip", "application/x-rar-compressed", "application/x-7z-compressed",
                "application/x-tar", "application/gzip", "application/java-archive");
    }

    public static List<String> getDocumentMimeTypes() {
        return Arrays.asList("application/pdf", "application/msword", "text/plain", "text/html",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }

    /**
     * A HashSet, unlike the two lists above, answers contains in constant time; each call builds a
     * new collection.
     */
    public static HashSet<String> getVideoMimeTypes() {
        return new HashSet<>(Arrays.asList("video/mp4", "video/3gpp", "video/webm", "video/x-matroska",
                "video/avi", "video/quicktime", "video/mpeg"));
    }
}
