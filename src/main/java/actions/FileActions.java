/*
 * Picks the FileSystem that lists a StorageLocation by the location's type, and converts storage
 * volumes into locations. The media-style browsers get the location wrapped in BrowserParams; the
 * others take the location directly. Several cases pass through titled, which gives the location a
 * default title but keeps any title it already has. findStorage finds the volume whose path starts
 * the given path, and toLocation turns a volume into an INTERNAL location titled with the volume's
 * description.
 */
package actions;

import android.os.Environment;

import java.util.List;

import app.filesystem.BrowserParams;
import app.fs.AppsBrowser;
import app.fs.AudioBrowser;
import app.fs.CategoryBrowser;
import app.fs.DocumentsBrowser;
import app.fs.FileSystem;
import app.fs.HiddenCabinetBrowser;
import app.fs.LocalFileSystem;
import app.fs.RecycleBinBrowser;
import app.fs.VideosBrowser;
import app.locations.FileLocation;
import app.media.MediaStatsLoader;
import app.media.MimeTypes;
import app.media2.ImagesBrowser;
import app.media2.QuickAccessBrowser;
import app.media2.RecentFilesBrowser;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;
import filesystems.UsbFileSystem;
import storage.StorageLocation;
import volumes.QueryParams;

/**
 * Builds the file system that shows a location, and the location of a storage volume.
 */
public class FileActions {

    public static FileSystem createFileSystem(StorageLocation location) {
        BrowserParams params = new BrowserParams(location);
        // PHOTO, RECENT_FILES, QUICK_ACCESS, USB and the default case skip titled, so their title
        // is whatever the location already carries.
        switch (location.type) {
            case PHOTO:
                return new ImagesBrowser(params);
            case RECENT_FILES:
                return new RecentFilesBrowser(params);
            case QUICK_ACCESS:
                return new QuickAccessBrowser(params);
            case AUDIO:
                return titled(new AudioBrowser(params), R.string.audio);
            case VIDEO:
                return titled(new VideosBrowser(params), R.string.video);
            case DOCUMENTS:
                return titled(new DocumentsBrowser(params), R.string.doc);
            case APK:
                // The numbers are category ids passed through unchanged to CategoryBrowser, which
                // queries MediaStore with them.
                return titled(new CategoryBrowser(params, 2), R.string.apk);
            case COMPRESSED:
                return titled(new CategoryBrowser(params, 10), R.string.archive);
            case APPS:
                return titled(new AppsBrowser(location), R.string.apps);
            case DOWNLOADS:
                // The path is replaced before the file system is built because the FileSystem
                // constructor builds its root item from location.path. This also changes the
                // caller's location object.
                location.path = MediaStatsLoader.getDownloadPath();
                return titled(new LocalFileSystem(location), R.string.download);
            case HIDDEN_FILES:
                return titled(new HiddenCabinetBrowser(location), R.string.hidden_cabinet);
            case RECYCLE_VIEW:
                return titled(new RecycleBinBrowser(location), R.string.recycle_bin);
            case USB:
                return new UsbFileSystem(location);
            default:
                return new LocalFileSystem(location);
        }
    }

    private static FileSystem titled(FileSystem fileSystem, int title) {
        // Only an empty title is filled, so a location that arrives with a title keeps it.
        if (fileSystem.location.getTitle() == null) {
            fileSystem.location.setTitle(AppConfig.getInstance().getString(title));
        }
        return fileSystem;
    }

    /**
     * The location that shows a storage volume, titled with its description.
     */
    public static StorageLocation toLocation(QueryParams volume) {
        StorageLocation location = new StorageLocation(FileLocation.INTERNAL, volume.getPath(), volume);
        location.setTitle(volume.getDescription());
        return location;
    }

    /**
     * The volume that holds the path, or the first volume.
     */
    public static QueryParams findStorage(String path) {
        List<QueryParams> volumes = MimeTypes.getStorageVolumes(AppConfig.getInstance());
        for (QueryParams volume : volumes) {
            // The first volume in list order whose path begins the given path wins; for example
            // "/storage/emulated/0/Download" matches a volume at "/storage/emulated/0". A null
            // path matches no volume.
            if (path != null && path.startsWith(volume.getPath())) return volume;
        }
        // When nothing matches, the first volume is returned. An empty volume list makes get(0)
        // throw IndexOutOfBoundsException.
        return volumes.get(0);
    }

    public static String getInternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
