/*
 * Draws a faint full ring and, over it, a white arc whose sweep is progress as a share of max;
 * setMax and setProgress only store the value and invalidate.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class CountProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public CountProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so insetting by half its width keeps the outer
        // edge inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawOval(rect, mPaint);
        // Guards the division; when max is 0 or less, only the faint ring is drawn.
        if (max > 0) {
            mPaint.setColor(Color.WHITE);
            // Progress above max is capped. Example: progress 25 of max 100 sweeps 90 degrees,
            // from the top (-90) to the 3 o'clock position.
            canvas.drawArc(rect, -90, 360f * Math.min(progress, max) / max, false, mPaint);
        }
    }
}
