/*
 * Maps a MIME type to one of three drawables by loose substring tests, with the generic file icon
 * for a null or unmatched type.
 */
package icons;

import android.content.res.Resources;

import fileexplorer.filemanager.R;

/**
 * The list icon of a file by its MIME type.
 */
public class FileIconHelper {

    public static int getIcon(Resources resources, String mimeType) {
        if (mimeType == null) return R.drawable.ic_file;
        // Document types are tested first, so a type that also contains an archive word still gets
        // the document icon.
        if (mimeType.startsWith("text") || mimeType.contains("pdf") || mimeType.contains("document")
                || mimeType.contains("msword") || mimeType.contains("sheet") || mimeType.contains("presentation")) {
            return R.drawable.ic_doc;
        }
        // Reached only when no document test matched; e.g. "application/x-7z-compressed" matches
        // "7z".
        if (mimeType.contains("zip") || mimeType.contains("rar") || mimeType.contains("tar")
                || mimeType.contains("7z") || mimeType.contains("gzip") || mimeType.contains("java-archive")) {
            return R.drawable.ic_archive;
        }
        return R.drawable.ic_file;
    }
}
