// Stand-in for MPAndroidChart 3.0.x LineChart (not served): a View that draws the lines of its data, the x labels and the components.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the axes, lines, points and legend in one pass and handles no touch input, unlike the
 * library chart, which also drags, zooms and highlights values on touch.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setDescription(Description d) { description = d; }

    /** This chart does not zoom, so the Y scale is fixed anyway. */
    public void setScaleYEnabled(boolean enabled) { }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes the value ranges from the data. */
    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        if (data == null) return;
        for (LineDataSet set : data.getDataSets())
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            }
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    private float px(float x) {
        return xMax == xMin ? viewPort.contentRect.centerX() : viewPort.contentRect.left + (x - xMin) / (xMax - xMin) * viewPort.contentRect.width();
    }

    /**
     * The data's own minimum and maximum span the full height, so the highest and lowest points
     * lie on the content edges; the library's Y axis by default leaves 10% of the range free above
     * and below.
     */
    private float py(float y) {
        return yMax == yMin ? viewPort.contentRect.centerY() : viewPort.contentRect.bottom - (y - yMin) / (yMax - yMin) * viewPort.contentRect.height();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || xMin > xMax) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xText = dp(xAxis.getTextSize()), yText = dp(axisLeft.getTextSize()), bottomExtra = legend.isEnabled() ? dp(legend.getTextSize()) * 2 : 0;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float pad = dp(15);
        viewPort.contentRect.set(pad + (axisLeft.isEnabled() ? yText * 3 : 0), pad + (xAxis.isEnabled() && !xBottom ? xText * 1.5f : 0),
                getWidth() - pad - (axisRight.isEnabled() ? yText * 3 : 0), getHeight() - pad - bottomExtra - (xAxis.isEnabled() && xBottom ? xText * 1.5f : 0));
        float top = viewPort.contentRect.top, bottom = viewPort.contentRect.bottom;

        if (xAxis.isEnabled()) {
            float gran = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            float step = Math.max(gran, (float) Math.ceil((xMax - xMin) / 6f / gran) * gran);
            paint.setTextSize(xText);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(dp(1));
            for (float v = (float) Math.ceil(xMin / step) * step; v <= xMax; v += step) {
                float x = px(v);
                paint.setColor(xAxis.getGridColor());
                c.drawLine(x, top, x, bottom, paint);
                paint.setColor(xAxis.getTextColor());
                c.drawText(xAxis.getFormattedLabel(v), x, xBottom ? bottom + xText * 1.3f : top - xText * 0.4f, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                c.drawLine(viewPort.contentRect.left, xBottom ? bottom : top, viewPort.contentRect.right, xBottom ? bottom : top, paint);
            }
        }
        drawYAxis(c, axisLeft, viewPort.contentRect.left - dp(4), Paint.Align.RIGHT);
        drawYAxis(c, axisRight, viewPort.contentRect.right + dp(4), Paint.Align.LEFT);

        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) drawSet(c, sets.get(i), i);

        float legendX = pad;
        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : sets) {
                float s = dp(legend.getTextSize());
                paint.setColor(set.getColor());
                c.drawRect(legendX, getHeight() - pad - s, legendX + s, getHeight() - pad, paint);
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                c.drawText(label, legendX + s * 1.5f, getHeight() - pad, paint);
                legendX += s * 3 + paint.measureText(label);
            }
        }
        if (description != null && description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(description.getTextColor());
            c.drawText(description.getText(), getWidth() - pad, getHeight() - pad, paint);
        }
    }

    /**
     * Only the two end values get a label here, and no Y grid lines are drawn; the library spreads
     * several labels and grid lines along the axis.
     */
    private void drawYAxis(Canvas c, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        paint.setColor(axis.getTextColor());
        c.drawText(axis.getFormattedLabel(yMax), x, viewPort.contentRect.top + paint.getTextSize() / 2, paint);
        c.drawText(axis.getFormattedLabel(yMin), x, viewPort.contentRect.bottom, paint);
    }

    private void drawSet(Canvas c, LineDataSet set, int index) {
        List<Entry> es = set.getValues();
        if (es.isEmpty()) return;
        Path path = new Path();
        path.moveTo(px(es.get(0).getX()), py(es.get(0).getY()));
        for (int i = 1; i < es.size(); i++) {
            Entry cur = es.get(i), prev = es.get(i - 1);
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry pp = es.get(Math.max(i - 2, 0)), next = es.get(Math.min(i + 1, es.size() - 1));
                float k = 0.2f;
                path.cubicTo(px(prev.getX()) + (px(cur.getX()) - px(pp.getX())) * k, py(prev.getY()) + (py(cur.getY()) - py(pp.getY())) * k,
                        px(cur.getX()) - (px(next.getX()) - px(prev.getX())) * k, py(cur.getY()) - (py(next.getY()) - py(prev.getY())) * k,
                        px(cur.getX()), py(cur.getY()));
            } else {
                path.lineTo(px(cur.getX()), py(cur.getY()));
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        c.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float r = dp(set.getCircleRadius());
        for (Entry e : es) {
            float x = px(e.getX()), y = py(e.getY());
            paint.setColor(set.getCircleColor());
            c.drawCircle(x, y, r, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                c.drawCircle(x, y, r / 2, paint);
            }
            String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPort) : String.valueOf(e.getY());
            paint.setColor(set.getValueTextColor());
            c.drawText(text, x, y - r - dp(3), paint);
        }
    }
}
