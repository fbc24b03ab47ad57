/*
 * Stand-in for MPAndroidChart 3, which no registry here serves: only what the app calls, drawing
 * the line of its entries and the marker of a touched point.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Values are never written on this chart's points. */
    public void setDrawValues(boolean drawValues) {
    }

    public float getYMin() {
        return extreme(Entry::getY, -1);
    }

    public float getYMax() {
        return extreme(Entry::getY, 1);
    }

    public float getXMin() {
        return extreme(Entry::getX, -1);
    }

    public float getXMax() {
        return extreme(Entry::getX, 1);
    }

    /** The largest (sign 1) or smallest (sign -1) coordinate over every entry. */
    private float extreme(Function<Entry, Float> coordinate, int sign) {
        float extreme = -sign * Float.MAX_VALUE;
        for (LineDataSet set : dataSets)
            for (Entry e : set.getEntries())
                extreme = sign * Math.max(sign * extreme, sign * coordinate.apply(e));
        return extreme;
    }
}
