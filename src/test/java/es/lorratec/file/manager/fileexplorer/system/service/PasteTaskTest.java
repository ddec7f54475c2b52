/*
 * Runs PasteTask against real files in the shared storage folder and checks what reaches
 * PasteFileService. With the AsyncTask executor replaced by a direct call, the task runs on the
 * test thread, raises one clash dialog for each name that already exists, and starts the service
 * with an intent. The first test answers each dialog from its text, finds that intent among the
 * started services and hands it to the service itself. The delete test stops at the queue and
 * reads the pending job back by its id.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.item;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.job;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.read;
import static es.lorratec.file.manager.fileexplorer.system.service.PasteFileServiceTest.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.texts;
import static testsupport.TestFiles.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PasteTaskTest {

    /**
     * Answers the clash that the dialog on screen asks about: a.txt is overwritten, b.txt kept.
     */
    private static void answer() {
        // Lets queued main-thread work run, so the dialog for the current clash is on screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The button is chosen from the dialog's visible text, so the two clashes may be asked
        // about in either order.
        boolean aboutA = texts(dialog.getWindow().getDecorView()).stream().anyMatch(text -> text.contains("a.txt"));
        dialog.getButton(aboutA ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /**
     * Each clash is asked about: Overwrite replaces the entry, Keep both pastes beside it.
     */
    @Test
    public void conflictsAreOverwrittenOrKeptAsTheUserAnswers() throws Exception {
        // Makes every AsyncTask run at once on the calling thread, so execute() below finishes its
        // background step before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File a = write(new File(storage, "src/a.txt"), "new a"), b = write(new File(storage, "src/b.txt"), "new b");
        File dst = write(new File(storage, "dst/a.txt"), "old a").getParentFile();
        write(new File(dst, "b.txt"), "old b");

        new PasteTask(activity, job(item(dst), a, b), false, false).execute();
        // There are two clashes, a.txt and b.txt, so two dialogs come in turn, and each answer
        // brings up the next.
        answer();
        answer();
        // Other services may be started too, so the loop skips intents until it reaches the one
        // for the paste service.
        Intent started = shadowOf(activity).getNextStartedService();
        while (!started.getComponent().getClassName().equals(PasteFileService.class.getName())) {
            started = shadowOf(activity).getNextStartedService();
        }
        // The intent is handled on the test thread, so the copies are done before the assertions
        // run.
        ServiceController<PasteFileService> service = Robolectric.buildService(PasteFileService.class).create();
        service.get().onHandleIntent(started);
        service.destroy();

        assertEquals("new a", read(new File(dst, "a.txt")));
        assertEquals("old b", read(new File(dst, "b.txt")));
        // Keep both gives the pasted copy " (1)" before the extension.
        assertEquals("new b", read(new File(dst, "b (1).txt")));
    }

    /**
     * A delete needs no free space: files larger than the volume's free space still go to the
     * paste service.
     */
    @Test
    public void deleteOfFilesLargerThanTheFreeSpaceIsQueued() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File big = new File(storage, "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // Twice the usable space, so the file is larger than any free space the task could
            // find.
            file.setLength(storage.getUsableSpace() * 2); // sparse, so it takes no room itself
        }

        new PasteTask(activity, job(item(storage), big), false, true).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The file is only queued, not yet deleted, so the test removes it itself.
        big.delete();
        Intent started = shadowOf(activity).getNextStartedService();
        // Here a null intent ends the loop, so a missing start is reported by assertNotNull.
        while (started != null && !started.getComponent().getClassName().equals(PasteFileService.class.getName())) {
            started = shadowOf(activity).getNextStartedService();
        }
        assertNotNull(started);
        // The pending job is looked up by the id the intent carries (-1 when the extra is absent).
        // It is also removed, so it does not stay in the shared map, and its deleting flag must be
        // set.
        assertTrue(PasteFileService.getPendingPastes().remove(started.getIntExtra("PASTE_ID", -1)).deleting);
    }
}
