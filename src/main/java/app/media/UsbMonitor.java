package app.media;

import java.util.List;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import volumes.QueryParams;

/**
 * Keeps the list of mounted volumes current when a USB device comes or goes.
 */
public class UsbMonitor {

    public static void refresh() {
        List<QueryParams> volumes = MimeTypes.getStorageVolumes(AppConfig.getInstance());
        if (MainNavigator.activity != null) MainNavigator.activity.storageVolumes = volumes;
    }
}
