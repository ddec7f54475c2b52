package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes the files that the tests work on, with the folders above them.
 */
public class TestFiles {

    public static File write(File file, String text) throws IOException {
        return write(file, text.getBytes());
    }

    /**
     * Writes a file of the size, all zeros.
     */
    public static File write(File file, int size) throws IOException {
        return write(file, new byte[size]);
    }

    private static File write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }
}
