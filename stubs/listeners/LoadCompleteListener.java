package listeners;

/**
 * Stand-in for android-pdf-viewer's OnLoadCompleteListener, under the name and method the viewer
 * uses: told the page count once the document is open.
 */
public interface LoadCompleteListener {
    void onLoadComplete(int nbPages);
}
