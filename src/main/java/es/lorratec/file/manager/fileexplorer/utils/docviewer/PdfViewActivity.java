/*
 * Shows a PDF whose path comes from the "file" extra, with a progress bar until the viewer reports
 * the load complete. The viewer's page-change callback tracks the current page.
 * onSaveInstanceState saves it under "page_no", and onCreate reads it back so a recreated activity
 * reopens at the same page. The title shows the shortened file name with the page number and page
 * count.
 */
package es.lorratec.file.manager.fileexplorer.utils.docviewer;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import fileexplorer.filemanager.R;

import java.io.File;

import app.explorer.ui.SearchFragment;

public class PdfViewActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {

    private String title;
    /**
     * Zero-based index from the viewer, shown to the user one higher.
     */
    private int page = 0;
    private PDFView pdfView;
    private ProgressBar progressBar;

    @Override
    public void onPageChanged(int page, int pageCount) {
        this.page = page;
        // For example, page index 0 of 12 in "report.pdf" shows "report.pdf 1 / 12".
        setTitle(String.format("%s %s / %s", title, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        Toolbar toolbar = findViewById(R.id.toolbar_pdf_view);
        setSupportActionBar(toolbar);

        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar_pdf_view);
        progressBar.setVisibility(View.VISIBLE);

        // A missing intent or "file" extra throws here, before anything is loaded.
        if (getIntent() == null) {
            throw new ActivityNotFoundException();
        }

        String filePath = getIntent().getStringExtra("file");
        // After recreation, the saved page replaces the default of 0 and is passed to defaultPage
        // below.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page_no", 0);
        }

        if (filePath == null) {
            throw new ActivityNotFoundException();
        }

        // Loading is asynchronous; this activity receives the page-change, load-complete and error
        // callbacks.
        pdfView.fromFile(new File(filePath))
                .enableSwipe(true)
                .defaultPage(page)
                .onPageChange(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onLoad(this)
                .onError(this)
                .load();

        title = SearchFragment.getFileName(filePath);
        // Names longer than 15 characters are cut to 15 plus "...", so a 20-character name becomes
        // 18 characters.
        if (title.length() > 15) title = title.substring(0, 15) + "...";
    }

    @Override
    public void onError(Throwable t) {
        // The progress bar stays visible after an error, since only loadComplete hides it.
        Toast.makeText(this, "Cannot Load Page", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last page reported by onPageChanged so onCreate can reopen there.
        outState.putInt("page_no", page);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
