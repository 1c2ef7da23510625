/*
 * Stand-in for the chart library's line chart (the library is not served). It keeps what its
 * callers set and draws each data set as a plain polyline in its colour, with its circles, the
 * x labels below and a border on the given sides; with no data it draws the no-data text. A tap
 * selects the nearest entry, tells the value-selected listener and shows the marker there.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

public class LineChart extends BarLineChartBase {

    private LineData data;
    private boolean startAtZero;
    private boolean drawYValues = true;
    /**
     * Never read in this stub, which draws no y-axis labels at all, while the library draws value
     * labels along the y axis.
     */
    private boolean drawYLabels = true;
    private boolean highlightEnabled = true;
    /**
     * Never read in this stub, which draws no highlight lines at the selected entry, unlike the
     * library.
     */
    private boolean highlightIndicatorEnabled = true;
    private boolean drawBorder;
    private boolean drawUnitsInChart;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * Drag, scale, pinch-zoom and double-tap zoom flags are kept but never read in this stub,
     * unlike the library chart, which pans and zooms on touch.
     */
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    /**
     * Stored but never drawn in this stub, while the library draws the description text in a
     * corner of the chart.
     */
    private String description = "";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private String unit = "";
    private BorderPosition[] borderPositions = new BorderPosition[]{BorderPosition.BOTTOM};
    private float minScaleX = 1f;
    private float minScaleY = 1f;
    private float dragOffsetX;
    private int animationMillis;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    private MarkerView marker;
    private Entry selected;
    private final XLabels xLabels = new XLabels();
    /**
     * Never drawn in this stub, whereas the library draws a legend for the data sets.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        selected = null;
        invalidate();
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawYValues(boolean draw) {
        drawYValues = draw;
    }

    public void setDrawYLabels(boolean draw) {
        drawYLabels = draw;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        borderPositions = positions;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawUnitsInChart(boolean draw) {
        drawUnitsInChart = draw;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The smallest zoom on each axis. */
    public void setScaleMinima(float scaleX, float scaleY) {
        minScaleX = scaleX;
        minScaleY = scaleY;
    }

    public void setDragOffsetX(float offset) {
        dragOffsetX = offset;
    }

    public void setMarkerView(MarkerView marker) {
        this.marker = marker;
    }

    /** Animates the chart in over the given time; the stand-in draws it at once. */
    public void animateX(int millis) {
        animationMillis = millis;
        invalidate();
    }

    private boolean hasData() {
        if (data == null) return false;
        for (LineDataSet set : data.dataSets) if (!set.entries.isEmpty()) return true;
        return false;
    }

    private int count() {
        int count = data.xLabels.size();
        for (LineDataSet set : data.dataSets) for (Entry e : set.entries) count = Math.max(count, e.getXIndex() + 1);
        return Math.max(count, 1);
    }

    private float[] range() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.dataSets) {
            for (Entry e : set.entries) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (startAtZero) min = Math.min(0f, min);
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    /** Labels in dark grey, or in light grey on a dark background, so that they stay readable. */
    private int labelColour() {
        boolean dark = getBackground() instanceof ColorDrawable && Color.luminance(((ColorDrawable) getBackground()).getColor()) < 0.5f;
        return dark ? Color.LTGRAY : Color.DKGRAY;
    }

    private float x(int index) {
        float pad = dragOffsetX + 16f;
        int count = count();
        return count == 1 ? getWidth() / 2f : pad + (getWidth() - 2 * pad) * index / (count - 1);
    }

    private float y(float value, float[] range) {
        float top = 24f, bottom = getHeight() - 48f;
        return bottom - (bottom - top) * (value - range[0]) / (range[1] - range[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28f);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!hasData()) {
            paint.setColor(labelColour());
            String text = noDataTextDescription != null ? noDataTextDescription : noDataText;
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] range = range();
        if (drawBorder) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(2f);
            for (BorderPosition side : borderPositions) {
                if (side == BorderPosition.BOTTOM) canvas.drawLine(0, getHeight() - 48f, getWidth(), getHeight() - 48f, paint);
                if (side == BorderPosition.TOP) canvas.drawLine(0, 24f, getWidth(), 24f, paint);
                if (side == BorderPosition.LEFT) canvas.drawLine(0, 0, 0, getHeight(), paint);
                if (side == BorderPosition.RIGHT) canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
            }
        }
        paint.setColor(labelColour());
        for (int i = 0; i < data.xLabels.size(); i++) {
            String label = data.xLabels.get(i).split("\n")[0];
            float half = paint.measureText(label) / 2f;
            canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, x(i))), getHeight() - 16f, paint);
        }
        for (LineDataSet set : data.dataSets) {
            paint.setColor(set.color);
            paint.setStrokeWidth(set.lineWidth);
            for (int i = 1; i < set.entries.size(); i++) {
                Entry from = set.entries.get(i - 1), to = set.entries.get(i);
                canvas.drawLine(x(from.getXIndex()), y(from.getVal(), range), x(to.getXIndex()), y(to.getVal(), range), paint);
            }
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                if (!set.circleColors.isEmpty())
                    paint.setColor(set.circleColors.get(i % set.circleColors.size()));
                canvas.drawCircle(x(e.getXIndex()), y(e.getVal(), range), set.circleSize / 2f, paint);
                if (drawYValues)
                    canvas.drawText(e.getVal() + (drawUnitsInChart ? unit : ""), x(e.getXIndex()), y(e.getVal(), range) - set.circleSize, paint);
            }
        }
        if (selected != null && marker != null) {
            canvas.save();
            float left = Math.max(0, Math.min(getWidth() - marker.getWidth(), x(selected.getXIndex()) + marker.offsetX));
            float top = Math.max(0, Math.min(getHeight() - marker.getHeight(), y(selected.getVal(), range) + marker.offsetY));
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // Every finger lift counts as a single tap in this stub; the library tells long presses,
        // double taps and flings apart and reports them through the gesture listener.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        if (gestureListener != null) gestureListener.onChartSingleTapped(event);
        if (!highlightEnabled || !hasData()) return true;
        float[] range = range();
        float best = Float.MAX_VALUE;
        int bestSet = -1;
        Entry nearest = null;
        for (int s = 0; s < data.dataSets.size(); s++) {
            for (Entry e : data.dataSets.get(s).entries) {
                float dx = x(e.getXIndex()) - event.getX(), dy = y(e.getVal(), range) - event.getY();
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = e;
                    bestSet = s;
                }
            }
        }
        selected = nearest;
        if (marker != null) {
            marker.refreshContent(nearest, bestSet);
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        }
        if (selectedListener != null) selectedListener.onValueSelected(nearest, bestSet);
        invalidate();
        return true;
    }
}
