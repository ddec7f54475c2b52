package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for android-pdf-viewer's DefaultScrollHandle: a label at the side of the document that
 * shows the number of the page in view.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
    }

    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
