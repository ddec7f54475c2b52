package app.ops;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.fs.FileSystem;
import app.fsutil.FileChangeEvent;
import app.media2.FileLoader;
import bolts.Task;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;
import media.MediaScanTask;
import model.FileItem;

/**
 * File work that the file list runs in the background and finishes on a Bolts task.
 */
public class FileOperations {

    /**
     * Renames the entry in its folder to the name of dest. The list on screen is told of the
     * change and the media store reads both paths again.
     */
    public static Task<FileItem> rename(FileSystem fileSystem, FileItem file, FileItem dest) {
        return Task.callInBackground(() -> {
            File from = new File(file.getPath());
            String name = dest.getName() == null ? "" : dest.getName().trim();
            if (name.isEmpty() || name.contains("/")) {
                throw ESException.fromMessage(AppConfig.getInstance().getString(R.string.invalid_name));
            }
            File to = new File(from.getParent(), name);
            if (to.exists()) throw new ESException.FileAlreadyExist(to.getPath());
            if (!from.renameTo(to)) throw ESException.accessDenied();
            FileItem renamed = FileLoader.loadFile(to, file.getPermissions(), fileSystem.createEntry()).setLocation(file.getLocation());
            MediaScanTask.scanPath(AppConfig.getInstance(), from.getPath());
            MediaScanTask.scanPath(AppConfig.getInstance(), to.getPath());
            EventBus.getDefault().post(new FileChangeEvent(FileChangeEvent.Type.MODIFIED, renamed, file));
            return renamed;
        });
    }
}
