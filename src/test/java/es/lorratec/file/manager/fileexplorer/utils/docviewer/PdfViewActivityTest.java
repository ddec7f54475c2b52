/*
 * Opens PDF files the way a tap on the main screen does and checks PdfViewActivity's title, paging
 * and error path. A file with three empty pages is written to the app's files folder. The file
 * helper is asked to open it, and the activity intent it starts is used to build the viewer. The
 * document loads off the main thread, so the checks wait until the title shows a page count or a
 * toast appears.
 */
package es.lorratec.file.manager.fileexplorer.utils.docviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.waitFor;
import static testsupport.TestFiles.write;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A PDF of three pages laid out as a writer lays one out. */
    private File writePdf(String name) throws IOException {
        // Catalog object 1 points to the page tree, object 2, whose Kids list objects 3, 4 and 5
        // with a count of 3.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n");
        for (int page = 3; page <= 5; page++) {
            // Each page is 612 by 792 points, the US Letter size, and has no content.
            pdf.append(page).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >> endobj\n");
        }
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        return write(new File(context.getFilesDir(), name), pdf.toString());
    }

    /** Opens the file from the main screen as a tap on it does, and starts the screen it asks for. */
    private ActivityController<PdfViewActivity> open(File file) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The helper picks the screen for the file and starts it from the main activity; the test
        // only captures that intent.
        AppConfig.getInstance().getFileOperationHelper().openLocalFile(file, main);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PdfViewActivity.class, started).setup();
    }

    /** The document is read in the background; its callbacks come on the main thread. */
    private String titleOnceLoaded(PdfViewActivity activity) {
        // The title gets its "current / total" part only once the document has been read, so a
        // slash in it marks the end of loading.
        waitFor(() -> activity.getTitle().toString().contains("/"));
        return activity.getTitle().toString();
    }

    @Test
    public void showsThePageCountAndKeepsThePageAcrossRecreation() throws Exception {
        ActivityController<PdfViewActivity> controller = open(writePdf("manual.pdf"));
        assertEquals("manual.pdf 1 / 3", titleOnceLoaded(controller.get()));
        assertEquals(View.GONE, controller.get().findViewById(R.id.progressBar_pdf_view).getVisibility());

        View pdfView = controller.get().findViewById(R.id.pdfView);
        // A drag at the same x from y=400 up to y=100 moves the document on by a page, taking the
        // title from page 1 to page 2.
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals("manual.pdf 2 / 3", controller.get().getTitle().toString());

        // Recreating saves and restores the activity's state; the document is read again and must
        // open on page 2.
        controller.recreate();
        assertEquals("manual.pdf 2 / 3", titleOnceLoaded(controller.get()));
    }

    @Test
    public void aFileThatIsNoPdfShowsTheError() throws Exception {
        File broken = write(new File(context.getFilesDir(), "broken.pdf"), "not a document");
        open(broken);
        // Loading fails in the background, so the test waits for the toast rather than reading it
        // at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot Load Page", ShadowToast.getTextOfLatestToast());
    }
}
