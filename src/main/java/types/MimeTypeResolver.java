package types;

import android.webkit.MimeTypeMap;

import java.util.Locale;

import model.FileItem;

/**
 * Works out an item's MIME type from its name.
 */
public class MimeTypeResolver {
    private static final MimeTypeResolver instance = new MimeTypeResolver();

    public static MimeTypeResolver getInstance() {
        return instance;
    }

    public String resolve(FileItem item) {
        if (item.isDirectory()) return null;
        return resolve(item.getDisplayName());
    }

    /**
     * The type that the extension after the name's last dot gives, or null.
     */
    public String resolve(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
