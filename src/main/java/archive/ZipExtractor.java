/*
 * Unpacks a zip archive with zip4j. An encrypted archive needs the task's password before any
 * header is read for content. The uncompressed sizes of every header are summed for the progress
 * total. Then folders are created and each file entry's stream goes through the shared write,
 * which stops and throws on cancel.
 */
package archive;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;

/**
 * Zip, jar and apk archives through zip4j. An encrypted one needs the task's password; a wrong
 * password comes out of zip4j as a ZipException with code 5.
 */
public class ZipExtractor extends ArchiveExtractor {

    public ZipExtractor(ExtractService.ExtractTask task) {
        super(task);
    }

    @Override
    public void extract(ExtractService.ExtractProgressListener listener) throws Exception {
        ZipFile zipFile = new ZipFile(task.archive.getPath());
        // The password is only set for an encrypted archive. Without one, RequestPwdException lets
        // the caller ask for it.
        if (zipFile.isEncrypted()) {
            if (TextUtils.isEmpty(task.password)) throw new ESException.RequestPwdException();
            zipFile.setPassword(task.password);
        }
        List<FileHeader> headers = zipFile.getFileHeaders();
        long total = 0;
        // For example, entries of 1 MB and 2 MB set a total of 3 MB.
        for (FileHeader header : headers) total += header.getUncompressedSize();
        listener.setTotalSize(total);
        for (FileHeader header : headers) {
            if (header.isDirectory()) {
                getTarget(header.getFileName()).mkdirs();
                continue;
            }
            // The entry's stream is closed after its file is written.
            try (ZipInputStream in = zipFile.getInputStream(header)) {
                write(in, header.getFileName(), listener);
            }
        }
    }
}
