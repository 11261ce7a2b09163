/*
 * Draws a black rounded rectangle with a grey shadow, inset 60 pixels from each edge so the blur
 * and offset stay inside the view. The rectangle is sized in onSizeChanged and drawn in onDraw.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UIShadowView extends View {

  private Paint mPaint;
  private RectF rect;

  public UIShadowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint = new Paint();
    mPaint.setColor(Color.BLACK);
    // setShadowLayer on shapes is not drawn with hardware rendering on many Android versions, so
    // this view renders in software.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    // An empty rectangle until onSizeChanged sets the real bounds.
    rect = new RectF(300 ,300 ,300 ,300 );
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A 400 by 300 view gives the rectangle 60,60 to 340,240.
    rect.set(60, 60, w - 60, h - 60);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    mPaint.setShadowLayer(60 ,15 ,15 , Color.GRAY);
    canvas.drawRoundRect(rect ,75 ,75 ,mPaint);
  }
}
