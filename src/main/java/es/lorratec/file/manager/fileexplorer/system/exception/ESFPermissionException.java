package es.lorratec.file.manager.fileexplorer.system.exception;

/**
 * The app may not write where an operation needs to.
 */
public class ESFPermissionException extends ESException {

    public ESFPermissionException(String path) {
        super("No write access: " + path);
    }
}
