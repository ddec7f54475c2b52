package es.lorratec.file.manager.fileexplorer.system.exception;

/**
 * A file operation that failed for a reason the user is told.
 */
public class ESException extends Exception {

    public ESException(String message) {
        super(message);
    }

    public static ESException accessDenied() {
        return new ESException("Access denied");
    }

    public static ESException insufficientSpace() {
        return new ESException("Not enough free space");
    }

    public static ESException unsupportedFormat() {
        return new ESException("Unsupported format");
    }

    public static ESException fromMessage(String message) {
        return new ESException(message);
    }

    public static class FileAlreadyExist extends ESException {
        public FileAlreadyExist(String path) {
            super("Already exists: " + path);
        }
    }

    /**
     * The archive is encrypted and no password was given for it.
     */
    public static class RequestPwdException extends ESException {
        public RequestPwdException() {
            super("Password required");
        }
    }
}
