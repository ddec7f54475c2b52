package es.lorratec.file.manager.fileexplorer.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior whose nested scrolling can be turned off.
 */
public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    // Nested scrolling is only accepted while this is set
    private boolean scrollEnabled = true;

    public DisableableAppBarLayoutBehavior() {}

    public DisableableAppBarLayoutBehavior( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll( CoordinatorLayout layout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes )
    {
        // With the flag off, super is never consulted and the app bar ignores the scroll.
        return scrollEnabled && super.onStartNestedScroll(layout, child, directTargetChild, target, nestedScrollAxes);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
