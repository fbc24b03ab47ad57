/*
 * Chart marker that writes the touched entry's y value into its marker_text view, followed by a
 * space and the unit only when setUnit has given a non-empty one.
 */
package br.com.selbetia.horusviewer.utils;

import android.content.Context;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * Chart marker that shows the touched point's value, followed by the unit when one is set.
 */
public class CustomMarkerView extends MarkerView {
    private final TextView textView;
    private String unit = "";

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        textView = findViewById(R.id.marker_text);
    }

    public void setUnit(String unit) {
        // A null unit becomes an empty one, so refreshContent can test it with isEmpty.
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void refreshContent(Entry e) {
        // With y 20 and unit "ms" the marker reads "20.0 ms"; with no unit it reads "20.0".
        textView.setText(unit.isEmpty() ? String.valueOf(e.getY()) : e.getY() + " " + unit);
        // The text is set first so the base class measures and lays out the marker with the new
        // value.
        super.refreshContent(e);
    }
}
