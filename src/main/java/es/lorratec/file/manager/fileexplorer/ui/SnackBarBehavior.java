/*
 * Keeps a floating action button clear of any Snackbar in the same CoordinatorLayout. The layout
 * calls layoutDependsOn to pick each SnackbarLayout sibling as a dependency. It then calls
 * onDependentViewChanged whenever that Snackbar moves, and the button follows it.
 */
package es.lorratec.file.manager.fileexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    public SnackBarBehavior() {
    }

    public SnackBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(
            CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Offset is the Snackbar's translation minus its height, capped at 0. For example, a fully
        // shown 120px Snackbar at translation 0 gives 0 - 120 = -120, lifting the button by its
        // height. As the Snackbar slides out the value rises toward 0, and the cap keeps the
        // button from ever moving below its resting place.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells the CoordinatorLayout that the child's position changed.
        return true;
    }
}
