package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;

/**
 * Unpacks the task's archive into the folder its destination selected, reporting each entry and
 * each buffer to the listener and stopping when the listener is cancelled.
 */
public abstract class ArchiveExtractor {
    protected final ExtractService.ExtractTask task;

    protected ArchiveExtractor(ExtractService.ExtractTask task) {
        this.task = task;
    }

    public abstract void extract(ExtractService.ExtractProgressListener listener) throws Exception;

    protected File getTarget(String entryName) {
        return new File((File) task.destination.getTargetDirectory(task.archive), entryName.replace('\\', '/'));
    }

    /**
     * Writes one entry; a cancel deletes the part written and ends the extraction.
     */
    protected void write(InputStream in, String entryName, ExtractService.ExtractProgressListener listener) throws Exception {
        File target = getTarget(entryName);
        listener.setCurrentFile(target.getName());
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (listener.isCancelled()) break;
                out.write(buffer, 0, read);
                listener.addProcessedBytes(read);
            }
        }
        if (listener.isCancelled()) {
            target.delete();
            throw ESException.fromMessage("Cancelled");
        }
    }
}
