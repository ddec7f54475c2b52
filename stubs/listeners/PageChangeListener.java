package listeners;

/**
 * Stand-in for android-pdf-viewer's OnPageChangeListener, under the name the viewer uses: told the
 * page shown (zero-based) and the page count.
 */
public interface PageChangeListener {
    void onPageChanged(int page, int pageCount);
}
