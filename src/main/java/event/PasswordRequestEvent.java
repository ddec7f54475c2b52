package event;

import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;

/**
 * Posted when an archive needs a password; the task is extracted again once one is given.
 */
public class PasswordRequestEvent {
    public ExtractService.ExtractTask task;

    public PasswordRequestEvent(ExtractService.ExtractTask task) {
        this.task = task;
    }
}
