/*
 * Unpacks a tar archive, gzip-compressed when the name says so. A first pass sums the entry sizes
 * for the progress total. A second pass creates folders and writes each file entry through the
 * shared write, which throws on cancel.
 */
package archive;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;

/**
 * Tar and tar.gz archives through commons-compress. The stream is read twice: once for the total
 * size, once to write the entries.
 */
public class TarExtractor extends ArchiveExtractor {

    public TarExtractor(ExtractService.ExtractTask task) {
        super(task);
    }

    private TarArchiveInputStream open() throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(task.archive.getPath()));
        // The name is lower-cased, so "backup.TAR.GZ" is read through gzip and "backup.tar" is
        // read as plain tar.
        return new TarArchiveInputStream(task.archive.getName().toLowerCase().endsWith(".gz") ? new GzipCompressorInputStream(in) : in);
    }

    @Override
    public void extract(ExtractService.ExtractProgressListener listener) throws Exception {
        long total = 0;
        TarArchiveEntry entry;
        // This pass only adds up sizes; nothing is written.
        try (TarArchiveInputStream tar = open()) {
            while ((entry = tar.getNextEntry()) != null) total += entry.getSize();
        }
        listener.setTotalSize(total);
        // A fresh stream is opened because the first one has already been read to its end.
        try (TarArchiveInputStream tar = open()) {
            while ((entry = tar.getNextEntry()) != null) {
                // The tar stream gives only the current entry's bytes, ending at -1. Because of
                // that, write reads one file and leaves the stream open for the next entry.
                if (entry.isDirectory()) getTarget(entry.getName()).mkdirs();
                else write(tar, entry.getName(), listener);
            }
        }
    }
}
