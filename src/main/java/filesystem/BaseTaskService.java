package filesystem;

import android.app.IntentService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.fs.LocalFileSystem;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import model.FileItem;

/**
 * The base of the paste service: it walks the pasted folders, copies each file from the source
 * file system into the destination one, reports how far each file has come through onProgress
 * and stops once canceled is set. A move, a move to the recycle bin and a restore remove each
 * source once it is pasted; the recycle bin keeps where each entry it takes came from.
 */
public abstract class BaseTaskService extends IntentService {
    protected boolean canceled;
    protected long totalSize, bytesDone;
    protected int fileCount, fileIndex;
    protected String errorMessage;

    public BaseTaskService(String name) {
        super(name);
    }

    public abstract boolean performPaste(PasteFileService.PasteJob job);

    public abstract void onProgress(String filePath, double progress, long currentFileSize);

    /**
     * Pastes the files into the folder and tells whether all of them were pasted. A name that the
     * folder holds already is overwritten when resolvedFiles has that entry; otherwise the pasted
     * one gets a free name, e.g. "a (1).txt", and both are kept.
     */
    public boolean doPaste(PasteFileService.PasteJob job, ArrayList<FileItem> files, FileItem destinationFolder,
                           ArrayList<FileItem> resolvedFiles) {
        errorMessage = null;
        try {
            for (FileItem file : files) {
                if (canceled) return false;
                if ((destinationFolder.getPath() + "/").startsWith(file.getPath() + "/")) {
                    throw ESException.fromMessage(getString(fileexplorer.filemanager.R.string.paste_into_itself));
                }
                File target = paste(job, file, destinationFolder, resolvedFiles);
                if (job.deleting) AppConfig.getInstance().getDataManager().addItem(target.getPath(), file.getPath());
            }
            return !canceled;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return false;
        }
    }

    private File paste(PasteFileService.PasteJob job, FileItem file, FileItem folder, ArrayList<FileItem> resolvedFiles) throws Exception {
        boolean move = job.moving || job.deleting || job.reverseOp;
        File target = new File(folder.getPath(), file.getName());
        if (target.exists()) {
            if (resolvedFiles == null || !resolvedFiles.contains(entry(target))) target = freeName(target);
            else if (target.getPath().equals(file.getPath())) return target;
            else job.destinationFs.delete(entry(target), true, true);
        }
        if (move && job.destinationFs instanceof LocalFileSystem && new File(file.getPath()).renameTo(target)) {
            onProgress(file.getPath(), 0, file.getSize());
            onProgress(file.getPath(), 1, file.getSize());
            fileIndex++;
            return target;
        }
        if (file.isDirectory()) {
            ArrayList<FileItem> children = job.sourceFs.listChildren(file);
            FileItem created = entry(target).setType(FileItem.Type.DIRECTORY);
            job.destinationFs.createFolder(created);
            for (FileItem child : children) {
                if (canceled) return target;
                paste(job, child, created, null);
            }
        } else {
            onProgress(file.getPath(), 0, file.getSize());
            try (InputStream in = job.sourceFs.openInputStream(file)) {
                job.destinationFs.paste(job, in, entry(target).setSize(file.getSize()), folder, (done, total) -> {
                    onProgress(file.getPath(), total > 0 ? (double) done / total : 1, total);
                    return !canceled;
                });
            } catch (Exception e) {
                // A file cut short, by a cancel or an error, is not left behind.
                target.delete();
                throw e;
            }
            fileIndex++;
        }
        if (move && !canceled) job.sourceFs.delete(file, true, true);
        return target;
    }

    private static FileItem entry(File file) {
        return new FileItem().setPath(file.getPath()).setName(file.getName()).setParentPath(file.getParent());
    }

    private static File freeName(File target) {
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, extension = dot > 0 ? name.substring(dot) : "";
        File free = target;
        for (int i = 1; free.exists(); i++) free = new File(target.getParent(), base + " (" + i + ")" + extension);
        return free;
    }
}
