// Stand-in for antonkozyriatskyi's CircularProgressIndicator (library not served): own code. A ring
// that draws its progress as an arc, animates to a new value when animation is enabled and reports
// every value it shows to the listener.
package antonkozyriatskyi.circularprogressindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(double progress, double maxProgress);
    }

    private static final long ANIMATION_DURATION = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double maxProgress = 100, progress;
    private boolean animationEnabled = true;
    private ValueAnimator animator;
    private OnProgressChangeListener listener;

    /**
     * Only View gets the XML attributes here; no colour or stroke width is read from them, unlike
     * the library's view.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        trackPaint.setColor(Color.parseColor("#DCDCDC"));
        progressPaint.setColor(Color.parseColor("#304CC4"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentProgress(double target) {
        if (animator != null) animator.cancel();
        if (!animationEnabled) {
            show(target);
            return;
        }
        final double start = progress;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            double value = fraction >= 1f ? target : start + (target - start) * fraction;
            if (value != progress) show(value);
        });
        animator.start();
    }

    private void show(double value) {
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(progress, maxProgress);
    }

    /**
     * Draws just the track and the arc, without the library's progress text and end dot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90, (float) (360 * progress / maxProgress), false, progressPaint);
    }
}
