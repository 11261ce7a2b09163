/*
 * One shared Paint draws the ring, the arc and the text, so onDraw sets style and colour before
 * each shape. The setters clamp progress into 0..max under the object's lock and call
 * postInvalidate, which works from any thread.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring, an arc for progress / max from the top, and the percentage in
 * the middle, drawn only once a text colour is set.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    /**
     * 0 (fully transparent black) counts as unset and hides the percentage.
     */
    private int textColor;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * density);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        // Progress is clamped again to the new max: with progress 80, setMax(50) leaves 50.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke so the ring's outer edge meets the padding; a non-square area
        // gives an ellipse.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFFB400);
        // Computed in long so 100 * progress cannot overflow, then truncated: 2 of 3 gives 66; a
        // max of 0 or less gives 0.
        int percent = max > 0 ? (int) (100L * progress / max) : 0;
        // -90 starts at 12 o'clock, so 66 sweeps 237.6°.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        if (textColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(percent + "%", oval.centerX(), oval.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
