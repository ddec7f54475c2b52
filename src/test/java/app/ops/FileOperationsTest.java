/*
 * Calls FileOperations.rename on a LocalFileSystem rooted at the emulated external storage
 * directory, then checks both the disk and what is posted on the default EventBus. The rename
 * helper creates the source file, loads it into a FileItem through FileLoader, and blocks on the
 * returned bolts Task. Results and errors can therefore be read synchronously afterwards. A
 * registered ListOnScreen subscriber records every FileChangeEvent the rename posts.
 */
package app.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fs.LocalFileSystem;
import app.fsutil.FileChangeEvent;
import app.locations.FileLocation;
import app.media2.FileLoader;
import bolts.Task;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import model.FileItem;
import storage.StorageLocation;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Docs");
    private final LocalFileSystem fileSystem = new LocalFileSystem(new StorageLocation(FileLocation.INTERNAL, folder.getParent(), null));

    public static class ListOnScreen {
        final List<FileChangeEvent> changes = new ArrayList<>();

        @Subscribe
        public void onEvent(FileChangeEvent event) {
            changes.add(event);
        }
    }

    private Task<FileItem> rename(File file, String name) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The new name goes in as a bare FileItem that carries only the name, so the target stays
        // in the source's folder.
        Task<FileItem> task = FileOperations.rename(fileSystem, FileLoader.loadFile(file, "rw", new FileItem()), new FileItem().setName(name));
        // Blocks until the task ends, so its result or error is final when the helper returns.
        task.waitForCompletion();
        return task;
    }

    /**
     * The rename dialog's save: the entry is renamed in its folder and the list swaps its row.
     */
    @Test
    public void renameRenamesTheEntryAndTellsTheList() throws Exception {
        ListOnScreen list = new ListOnScreen();
        EventBus.getDefault().register(list);
        Task<FileItem> task = rename(new File(folder, "old.txt"), "new.txt");
        // Unregistering right away keeps this subscriber from collecting other tests' events on
        // the shared default bus.
        EventBus.getDefault().unregister(list);

        assertTrue(new File(folder, "new.txt").exists());
        assertEquals(new File(folder, "new.txt").getPath(), task.getResult().getPath());
        // A rename is reported as one MODIFIED change whose previous file is the old path.
        assertEquals(FileChangeEvent.Type.MODIFIED, list.changes.get(0).getType());
        assertEquals(new File(folder, "old.txt").getPath(), list.changes.get(0).getPreviousFile().getPath());
    }

    @Test
    public void aNameThatExistsIsRefused() throws Exception {
        folder.mkdirs();
        new File(folder, "b.txt").createNewFile();
        // The helper creates a.txt itself, so the only cause of failure is the clash with b.txt,
        // and the source must stay in place.
        Task<FileItem> task = rename(new File(folder, "a.txt"), "b.txt");

        assertTrue(task.getError() instanceof ESException.FileAlreadyExist);
        assertTrue(new File(folder, "a.txt").exists());
    }
}
