// Stand-in for MPAndroidChart 3.0.x ViewPortHandler (not served): the area of the chart the data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF contentRect = new RectF();
}
