/*
 * Countdown badge that draws a stroked circle fitted to the view's shorter side with the remaining
 * seconds centred inside. startCountDown runs a CountDownTimer ticking once a second; each tick
 * writes mText and invalidates, and onDraw reads it. Becoming non-visible cancels the timer and
 * resets the text to the full count. Nothing is drawn until a start or cancel has set text.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class UICounter extends View {
    private CountDownTimer downTimer;
    private String mText;
    /**
     * Raw pixels handed straight to Paint, with no density scaling.
     */
    private int textSize = 55;
    private int color = 0xFFFF9933;
    /**
     * Length in milliseconds; 60000 shows as 60 seconds.
     */
    private long mCountDownTime = 60000;

    private final Rect mBounds = new Rect();
    private final Paint mPaint = new Paint();

    public UICounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        // STROKE also applies to the digits, so they render as outlines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(textSize);
        mPaint.setColor(color);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null) {
            return;
        }

        mPaint.setStrokeWidth(3f);
        // Radius is half the shorter side minus both stroke widths: a height of 100 with stroke 3
        // gives (100 - 6) / 2 = 47, keeping the ring inside the view.
        if (getWidth() > getHeight()) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getHeight() - mPaint.getStrokeWidth() * 2f) / 2f, mPaint);
        } else {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() - mPaint.getStrokeWidth() * 2f) / 2f, mPaint);
        }
        // Zero width makes the outlined text use a hairline instead of the ring's 3 px stroke.
        mPaint.setStrokeWidth(0f);

        mPaint.getTextBounds(mText, 0, mText.length(), mBounds);
        // Centres the text box: x = (width - textWidth) / 2 and baseline y = (height + textHeight)
        // / 2, so a 100 px tall view with 40 px tall digits puts the baseline at 70.
        canvas.drawText(mText, (getWidth() - mBounds.width()) / 2, (getHeight() + mBounds.height()) / 2, mPaint);

    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE cancel, including when the change comes from an ancestor.
        if (visibility != VISIBLE) {
            cancelCountDown();
        }
    }

    public void startCountDown() {
        // The old timer is stopped first so two timers never write mText at once.
        if (downTimer != null) {
            downTimer.cancel();
        }
        downTimer = new CountDownTimer(mCountDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so a value just under 60000 ms shows 59.
                mText = String.valueOf(millisUntilFinished / 1000);
                invalidate();
            }

            @Override
            public void onFinish() {
                mText = "0";
                invalidate();
            }
        }.start();
    }


    public void cancelCountDown() {
        // Only acts if a timer exists; the text is reset to the full count, for example 60000 ms
        // shows 60.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
            mText = String.valueOf(mCountDownTime / 1000);
            invalidate();
        }
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        mPaint.setTextSize(textSize);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
        invalidate();
    }

    public void setCountDownTime(long countDownTime) {
        // Used at the next startCountDown; a running timer and the drawn text are not changed.
        this.mCountDownTime = countDownTime;
    }
}
