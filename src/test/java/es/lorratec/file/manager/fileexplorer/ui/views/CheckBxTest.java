/*
 * Checks what CheckBx.onBindView does to a row that holds a Switch inside a nested frame. The
 * Switch's thumb is a drawable that records the tint list it is given. The Switch also carries a
 * listener that flags any change. After binding, the test reads the colour picked for each state
 * and checks that the listener is gone.
 */
package es.lorratec.file.manager.fileexplorer.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckBxTest {

    /** The coloured-navigation-bar row tints the thumb of the Switch nested in its row and drops its listener. */
    @Test
    public void bindingTintsTheNestedSwitchByStateAndClearsItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        // One-element arrays, so the lambda and the anonymous drawable can store results that the
        // test reads afterwards.
        ColorStateList[] tint = new ColorStateList[1];
        boolean[] listened = new boolean[1];
        Switch toggle = new Switch(context);
        toggle.setThumbDrawable(new ColorDrawable() {
            // Keeps the tint list instead of applying it, so the colours can be read back.
            @Override
            public void setTintList(ColorStateList list) {
                tint[0] = list;
            }
        });
        toggle.setOnCheckedChangeListener((button, checked) -> listened[0] = true);
        FrameLayout widgetFrame = new FrameLayout(context);
        widgetFrame.addView(toggle);
        LinearLayout row = new LinearLayout(context);
        // Row, then frame, then Switch: the Switch sits two levels below the bound view, not as a
        // direct child.
        row.addView(widgetFrame);

        new CheckBx(context).onBindView(row);

        int checked = tint[0].getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        // Leaving state_enabled out of the set stands for a disabled, checked Switch.
        int disabled = tint[0].getColorForState(new int[]{android.R.attr.state_checked}, 0);
        int unchecked = tint[0].getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        assertEquals(Color.parseColor("#304cc4"), checked);
        assertEquals(Color.parseColor("#dcdcdc"), disabled);
        assertEquals(Color.parseColor("#dcdcdc"), unchecked);
        // Toggling after the bind must not reach the listener set above, which shows the bind
        // cleared it.
        toggle.setChecked(true);
        assertFalse(listened[0]);
    }
}
