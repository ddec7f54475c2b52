package modes;

/**
 * Whether file operations run with root rights; the device gives none, so it stays off.
 */
public class FileOperationMode {
    public static boolean rootMode = false;
}
