package listeners;

/**
 * Stand-in for android-pdf-viewer's OnErrorListener, under the name the viewer uses: told why a
 * document could not be opened.
 */
public interface ErrorListener {
    void onError(Throwable t);
}
