/*
 * setCurrentValues and setTitle store their input and call invalidate, and onDraw then repaints.
 * onDraw fits a square box into the padded area and draws, in that order, the full track, the
 * coloured part and the centred title.
 */
package cn.com.velnera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a grey 270° track, the part for the current value (0..100) in colour and a title
 * in the middle.
 */
public class ColorArcProgressBar extends View {
    /**
     * Android angles run clockwise from 3 o'clock, so the arc starts at lower left and ends at
     * lower right (405°), leaving a 90° gap at the bottom.
     */
    private static final float START = 135, SWEEP = 270, MAX = 100;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float current;
    private String title = "";

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(10 * dp);
        track.setStrokeCap(Paint.Cap.ROUND);
        track.setColor(0xFFE6E6E6);
        arc.set(track);
        arc.setColor(0xFFFFB400);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(0xFF222222);
        text.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCurrentValues(int value) {
        // -5 becomes 0 and 130 becomes 100.
        current = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = track.getStrokeWidth();
        // The smaller padded side less one stroke, so the half stroke outside the path stays in
        // view: 200×160 with no padding and a stroke of 20 gives 140.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(oval, START, SWEEP, false, track);
        // The sweep grows linearly, so 50 gives 135° of the 270°; at 0 only the track is drawn.
        if (current > 0) canvas.drawArc(oval, START, SWEEP * current / MAX, false, arc);
        // drawText takes a baseline, and shifting it by -(ascent+descent)/2 centres the glyphs on
        // cy.
        canvas.drawText(title, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
