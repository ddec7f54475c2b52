/*
 * Row of checkboxes that mirrors how many characters of an entry code have been typed. The code
 * string and the boxes list move together: after each call, the first code.length() boxes are
 * checked and the rest are unchecked. appendDigit and deleteLast each toggle exactly one box.
 * reset rebuilds the row for codeLength, and the optional CodeListener is told about changes and
 * about completion.
 */
package es.lorratec.file.manager.fileexplorer.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import fileexplorer.filemanager.R;

import java.util.ArrayList;
import java.util.List;

public class PFCodeView extends LinearLayout {

    List<CheckBox> boxes = new ArrayList<>();
    private String code = "";
    private int codeLength = 4;

    private CodeListener listener;

    public PFCodeView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_code_pf_lockscreen, this);
        reset();
    }

    /**
     * Builds codeLength new unchecked boxes and empties the code; the listener hears the empty
     * code only if one is already set, so the call from the constructor notifies no one.
     */
    private void reset() {
        removeAllViews();
        boxes.clear();
        code = "";
        for (int i = 0; i < codeLength; i++) {
            CheckBox cb = (CheckBox) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_pf_code_checkbox, null);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            lp.setMargins(margin, margin, margin, margin);
            cb.setLayoutParams(lp);
            cb.setChecked(false);
            addView(cb);
            boxes.add(cb);
        }

        if (listener != null) {
            listener.onCodeChanged(code);
        }
    }

    public void clear() {
        code = "";
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        for (CheckBox cb : boxes) {
            cb.setChecked(false);
        }
    }

    public int deleteLast() {
        // An empty code returns 0 with no toggle and no callback.
        if (code.length() == 0) return code.length();
        code = code.substring(0, code.length() - 1);
        // After trimming, the new length indexes the box of the removed character; for example,
        // "12" becomes "1" and box 1 is unchecked.
        boxes.get(code.length()).toggle();
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        return code.length();
    }

    public int appendDigit(String digit) {
        // A full code is left as it is; the call returns codeLength and fires no callback again.
        if (code.length() == codeLength) return code.length();
        // The box at the current length is toggled before appending, so boxes and code stay
        // aligned only if each call adds one character.
        boxes.get(code.length()).toggle();
        code += digit;
        // Completion is reported only through onCodeComplete; appending never calls onCodeChanged.
        if (code.length() == codeLength) {
            if (listener != null) {
                listener.onCodeComplete(code);
            }
        }
        return code.length();
    }

    public String getCode() {
        return code;
    }

    public int getInputCodeLength() {
        return code.length();
    }

    /**
     * Changing the length throws away any entered code and rebuilds the boxes.
     */
    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
        reset();
    }

    public void setListener( CodeListener listener) {
        this.listener = listener;
    }

    public interface CodeListener {
        void onCodeChanged( String text);
        void onCodeComplete( String code);
    }
}
