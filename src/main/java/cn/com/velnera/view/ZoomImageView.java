/*
 * Keeps three matrices: base fits the drawable into the view, zoom holds the user's scaling and
 * panning, and draw is their product that apply hands to the ImageView. Pinch and double tap go
 * through zoomBy, drags through onScroll, and each ends in apply, which recentres the image or
 * pulls it back to the edges. fit resets zoom whenever the drawable or the view size changes.
 */
package cn.com.velnera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import cn.com.velnera.interfaces.InterestingEvent;

/**
 * Image that fits itself into the view and can be zoomed (pinch or double tap, up to 4x) and
 * moved while zoomed. A single tap is passed to the InterestingEvent set with setIe.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private InterestingEvent ie;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (ie != null) ie.interestingEvent();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1 the factor 1/scale returns to fit size (at 3 it is 1/3); at 1 it doubles
                // around the tapped point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                // dx and dy are the old position minus the new one, so the image moves by their
                // negation to follow the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setIe(InterestingEvent ie) {
        this.ie = ie;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Waits until there is a drawable with a known size and a laid-out view; onSizeChanged
        // runs it again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // CENTER scales uniformly to fit and centres: 1000×500 into a 500×500 view gives scale 0.5
        // with a 125 px band above and below.
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        scale = 1f;
        apply();
    }

    private void zoomBy(float factor, float fx, float fy) {
        // Clamps the total, then recomputes the step actually applied: at scale 3 a pinch factor
        // of 2 gives target 4 and step 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoom.postScale(factor, factor, fx, fy);
        // Back at 1 the accumulated translations are dropped too, so the image returns exactly to
        // its fitted place.
        if (scale == 1f) zoom.reset();
        apply();
    }

    /**
     * Keeps the zoomed image over the view: no gaps at the edges while it is larger than the view.
     */
    private void apply() {
        Drawable d = getDrawable();
        draw.set(base);
        draw.postConcat(zoom);
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(r);
            float dx = 0, dy = 0;
            // Narrower than the view it is centred; wider, it shifts only when a gap opens at the
            // left or right edge, so that edge lines up with the view.
            if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
            else if (r.left > 0) dx = -r.left;
            else if (r.right < getWidth()) dx = getWidth() - r.right;
            if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
            else if (r.top > 0) dy = -r.top;
            else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
            // The correction also goes into zoom, so the next gesture starts from the corrected
            // position.
            zoom.postTranslate(dx, dy);
            draw.postTranslate(dx, dy);
        }
        setImageMatrix(draw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent may not take the drag, so the drag pans the image.
        if (scale > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
