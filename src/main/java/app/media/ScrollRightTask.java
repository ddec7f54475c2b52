/*
 * Runnable that scrollToEnd posts to the caller's handler. It scrolls the horizontal view fully to
 * its right edge.
 */
package app.media;

import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollRightTask implements Runnable {
    final MainNavigator mainNavigator;
    final HorizontalScrollView view;

    ScrollRightTask(MainNavigator mainNavigator,
                    HorizontalScrollView view) {
        this.mainNavigator = mainNavigator;
        this.view = view;
    }

    @Override
    public void run() {
        view.fullScroll(View.FOCUS_RIGHT);
    }
}
