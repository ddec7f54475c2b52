/*
 * Unpacks a rar archive with the task's password. It asks for a password when the archive is
 * protected and none was given, then sums the unpacked sizes so progress has a total. After that
 * it walks the headers, making folders and streaming each file through the shared write.
 */
package archive;

import android.text.TextUtils;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.InputStream;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;

/**
 * Rar archives through junrar; a password-protected one needs the task's password.
 */
public class RarExtractor extends ArchiveExtractor {

    public RarExtractor(ExtractService.ExtractTask task) {
        super(task);
    }

    @Override
    public void extract(ExtractService.ExtractProgressListener listener) throws Exception {
        try (Archive archive = new Archive(new File(task.archive.getPath()), task.password)) {
            // The check runs after opening. A null or empty password on a protected archive
            // throws, so the caller can ask the user for one.
            if (archive.isPasswordProtected() && TextUtils.isEmpty(task.password)) {
                throw new ESException.RequestPwdException();
            }
            long total = 0;
            // For example, headers of 3 MB and 5 MB give a total of 8 MB.
            for (FileHeader header : archive.getFileHeaders()) total += header.getFullUnpackSize();
            listener.setTotalSize(total);
            for (FileHeader header : archive.getFileHeaders()) {
                if (header.isDirectory()) {
                    getTarget(header.getFileName()).mkdirs();
                    continue;
                }
                // Each entry's stream is closed once its file is written.
                try (InputStream in = archive.getInputStream(header)) {
                    write(in, header.getFileName(), listener);
                }
            }
        }
    }
}
