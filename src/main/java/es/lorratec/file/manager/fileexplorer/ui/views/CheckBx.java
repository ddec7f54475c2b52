/*
 * A SwitchPreference that recolours its switch thumb each time its row is bound. The thumb gets
 * one colour when checked and another when disabled or unchecked. The tint is applied before
 * super.onBindView, which then binds the checked state to the same Switch.
 */
package es.lorratec.file.manager.fileexplorer.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class CheckBx extends SwitchPreference {
    public CheckBx(Context context) {
        super(context);
    }

    public CheckBx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Depth-first search over the row's views. A return only leaves the group that holds the
     * matched Switch, so a calling level keeps looping over its remaining children. A null group
     * is ignored.
     */
    private void tintSwitches(ViewGroup vg) {
        if (vg == null) return;
        int numChildren = vg.getChildCount();
        for (int child = 0; child < numChildren; child++) {
            View v = vg.getChildAt(child);
            // State lists match in order, so the disabled entry wins over checked, and the empty
            // set catches everything else. The checked-change listener is also cleared on the
            // matched Switch.
            if (v instanceof Switch) {
                ((Switch) v).getThumbDrawable().setTintList(new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_checked}, //checked
                        new int[]{} //anythingElse
                }, new int[]{
                        Color.parseColor("#dcdcdc"),
                        Color.parseColor("#304cc4"),
                        Color.parseColor("#dcdcdc")
                }));
                ((Switch) v).setOnCheckedChangeListener(null);
                return;
            }
            if (v instanceof ViewGroup) {
                tintSwitches((ViewGroup) v);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        // The cast assumes the bound row is a ViewGroup; a plain View would throw
        // ClassCastException.
        tintSwitches((ViewGroup) view);
        super.onBindView(view);
    }
}
