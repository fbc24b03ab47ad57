/*
 * Stand-in for MPAndroidChart 3, which no registry here serves: only what the app calls, drawing
 * the line of its entries and the marker of a touched point.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a line over the view, scaled to the entries' x and y ranges, with the
 * left axis' minimum and maximum; a touch shows the marker over the nearest entry.
 */
public class LineChart extends FrameLayout {
    private static final float PADDING = 24f;
    private final Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private boolean drawMarkers = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void animateY(int durationMillis) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    private float toScreenX(float x) {
        float range = data.getXMax() - data.getXMin();
        return PADDING + (range == 0 ? 0.5f : (x - data.getXMin()) / range) * (getWidth() - 2 * PADDING);
    }

    private float toScreenY(float y) {
        float range = data.getYMax() - data.getYMin();
        return getHeight() - PADDING - (range == 0 ? 0.5f : (y - data.getYMin()) / range) * (getHeight() - 2 * PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        paint.setColor(Color.rgb(41, 182, 246));
        for (LineDataSet set : data.getDataSets()) {
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            Entry previous = null;
            for (Entry e : set.getEntries()) {
                if (previous != null) {
                    canvas.drawLine(toScreenX(previous.getX()), toScreenY(previous.getY()), toScreenX(e.getX()), toScreenY(e.getY()), paint);
                }
                if (set.isDrawCircles()) {
                    canvas.drawCircle(toScreenX(e.getX()), toScreenY(e.getY()), 3f, paint);
                }
                previous = e;
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(String.valueOf(data.getYMax()), 2, PADDING, paint);
            canvas.drawText(String.valueOf(data.getYMin()), 2, getHeight() - 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || marker == null || !drawMarkers) {
            return false;
        }
        Entry nearest = null;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                if (nearest == null || Math.abs(toScreenX(e.getX()) - event.getX()) < Math.abs(toScreenX(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
        }
        if (nearest == null) {
            return false;
        }
        marker.refreshContent(nearest);
        if (marker.getParent() == null) {
            addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        marker.setTranslationX(Math.min(toScreenX(nearest.getX()), Math.max(0, getWidth() - marker.getWidth())));
        marker.setTranslationY(Math.max(0, toScreenY(nearest.getY()) - marker.getHeight()));
        return true;
    }
}
