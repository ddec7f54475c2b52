package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

/**
 * Stand-in for android-pdf-viewer's PDFView, a renderer: it draws no page. It opens the file in the
 * background, counts its pages by their page objects ("/Type /Page"), reports the count and the
 * page in view through the listeners, and moves one page on a vertical swipe. A file that is no
 * PDF, or has no page object in plain text, is reported to the error listener.
 */
public class PDFView extends RelativeLayout {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Configurator shown;
    private int pageCount;
    private int currentPage;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Counts pattern matches over the whole file read as Latin-1, whereas the library reads the
     * page tree through its renderer. "/Type /Pages" fails the lookahead, but a page object inside
     * a compressed stream is missed and any other plain "/Type /Page" text counts.
     */
    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException(file.getName() + " is not a PDF file");
        int count = 0;
        for (Matcher matcher = PAGE_OBJECT.matcher(text); matcher.find(); ) count++;
        if (count == 0) throw new IOException(file.getName() + " has no readable page");
        return count;
    }

    private void showPage(int page) {
        currentPage = page;
        if (shown.scrollHandle != null) shown.scrollHandle.setPageNum(page + 1);
        if (shown.pageChangeListener != null) shown.pageChangeListener.onPageChanged(page, pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null || pageCount == 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = downY - event.getY();
            if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                int page = currentPage + (distance > 0 ? 1 : -1);
                if (page >= 0 && page < pageCount) showPage(page);
            }
        }
        return true;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadCompleteListener;
        private OnErrorListener errorListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        /** Swiping between pages is always on: the app never turns it off. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** No page is drawn, so there is no gap between pages to keep. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        /**
         * The library clears the shown document before loading. This one keeps the earlier count,
         * page and configurator until the new file has been read, so a failed load leaves them as
         * they were.
         */
        public void load() {
            new Thread(() -> {
                try {
                    int count = countPages(file);
                    mainHandler.post(() -> loaded(count));
                } catch (IOException e) {
                    mainHandler.post(() -> {
                        if (errorListener != null) errorListener.onError(e);
                    });
                }
            }).start();
        }

        private void loaded(int count) {
            shown = this;
            pageCount = count;
            if (scrollHandle != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_END);
                addView(scrollHandle, params);
            }
            if (loadCompleteListener != null) loadCompleteListener.loadComplete(count);
            showPage(Math.max(0, Math.min(defaultPage, count - 1)));
        }
    }
}
