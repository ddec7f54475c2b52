/*
 * Lists installed applications as a flat collection, with one entry per app pointing at its
 * package file. Each entry carries the package name as its id and the app label as its name. It
 * also holds the file's size, modification time and the package-archive mime type. listChildren
 * ignores its parent argument and returns the same list for any folder.
 */
package app.fs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;
import storage.StorageLocation;

/**
 * The installed apps, each shown as its package file.
 */
public class AppsBrowser extends FileSystem {

    public AppsBrowser(StorageLocation location) {
        super(location);
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) {
        PackageManager pm = AppConfig.getInstance().getPackageManager();
        ArrayList<FileItem> items = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Apps without a sourceDir have no file to show and are skipped.
            if (info.sourceDir == null) continue;
            File apk = new File(info.sourceDir);
            items.add(createEntry().setId(info.packageName).setPath(info.sourceDir)
                    .setParentPath(apk.getParent()).setName(String.valueOf(pm.getApplicationLabel(info)))
                    .setSize(apk.length()).setLastModified(apk.lastModified())
                    .setMimeType("application/vnd.android.package-archive").setLocation(location.type));
        }
        return items;
    }
}
