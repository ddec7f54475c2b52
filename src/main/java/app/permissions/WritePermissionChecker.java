package app.permissions;

import java.io.File;

import es.lorratec.file.manager.fileexplorer.system.exception.ESFPermissionException;

/**
 * Tells whether the app may change the folder that holds a path.
 */
public class WritePermissionChecker {
    private static final WritePermissionChecker instance = new WritePermissionChecker();

    public static WritePermissionChecker getInstance() {
        return instance;
    }

    public void check(String path) throws ESFPermissionException {
        File parent = new File(path).getParentFile();
        if (parent == null || !parent.canWrite()) throw new ESFPermissionException(path);
    }
}
