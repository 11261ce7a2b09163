/*
 * Draws a vertical wheel of text items around one scroll position, offset, measured in pixels.
 * Drags change offset through a GestureDetector, and flings hand it to an OverScroller that
 * computeScroll reads on each frame. When a touch ends without a fling, or the scroller stops,
 * settle snaps offset to the nearest multiple of itemHeight and then reports the item there. Row
 * indices are unbounded in both directions and are mapped into the list with floorMod, so the list
 * repeats.
 */
package com.ralrevio.widgets.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items that wraps around at both ends. The item in the middle is the selected one;
 * the listener hears its index each time the wheel comes to rest.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    public interface LoopListener {
        void onItemSelect(int item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    /**
     * Text size times 2.2, truncated; for example, a 54px text size gives 118px rows.
     */
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private LoopListener listener;
    /** Pixels scrolled; item i sits in the middle at offset i * itemHeight. */
    private int offset;
    /**
     * True while a fling or snap animation drives offset; it stops a touch-up from settling during
     * a fling and tells computeScroll to settle when the scroller finishes.
     */
    private boolean moving;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2.2f);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap where it is.
                scroller.forceFinished(true);
                moving = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance since the previous scroll event and is positive when the
                // finger moves up, so rows move up and later indices reach the middle.
                offset += (int) dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because offset grows when the finger moves up, which is the
                // opposite of the screen y direction.
                scroller.fling(0, offset, 0, (int) -vy, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                moving = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    /**
     * Puts offset exactly on a row but calls no listener; the listener hears only after a later
     * touch or scroll ends.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        offset = position * itemHeight;
        invalidate();
    }

    private int currentIndex() {
        // Nearest row; for example, offset 177 with itemHeight 118 gives 1.5, which rounds to 2.
        return Math.round(offset / (float) itemHeight);
    }

    private void settle() {
        // Distance to that row; with the numbers above, 236 - 177 = 59px, run as a 200ms snap.
        int dy = currentIndex() * itemHeight - offset;
        if (dy == 0) {
            moving = false;
            if (listener != null && !items.isEmpty()) {
                // floorMod keeps negative indices in range: index -1 with 5 items reports 4.
                listener.onItemSelect(Math.floorMod(currentIndex(), items.size()));
            }
            return;
        }
        scroller.startScroll(0, offset, 0, dy, 200);
        moving = true;
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a fling sets moving before the touch-up check below.
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !moving) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (moving) {
            moving = false;
            settle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits seven rows plus padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // (descent + ascent) / 2 is the distance from the baseline to the middle of the text;
        // subtracting it centres the text on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        int center = currentIndex();
        // Runs from -4 to 4, one row beyond each edge, so rows partly visible at the top and
        // bottom are also drawn.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int i = center + k;
            // Centre of row i on screen; it equals centerY when offset is exactly i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            paint.setColor(distance < itemHeight / 2f ? 0xFF313131 : 0xFFAFAFAF);
            // Alpha falls linearly to 0 at four rows from the centre; at two rows it is 255 - 127
            // = 128. This is set after setColor because setColor also replaces the alpha.
            paint.setAlpha(Math.max(0, 255 - (int) (distance * 255 / (itemHeight * (VISIBLE_ITEMS / 2 + 1)))));
            canvas.drawText(items.get(Math.floorMod(i, n)), centerX, y - textOffset, paint);
        }
    }
}
