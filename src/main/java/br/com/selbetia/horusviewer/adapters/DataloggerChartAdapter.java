/*
 * Adapts a list of datalogger data records for an AdapterView, answering count and item lookups
 * straight from the list and using positions as ids.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.selbetia.horusviewer.models.MDataloggerData;

import java.util.List;

public class DataloggerChartAdapter extends BaseAdapter {

    private final String TAG = "DataloggerChartAdapter";
    private final Activity activity;
    /**
     * Held by reference, so the count follows the caller's list.
     */
    private List<MDataloggerData> dataloggers;

    public DataloggerChartAdapter(Activity activity, List<MDataloggerData> dataloggers) {
        this.activity = activity;
        this.dataloggers = dataloggers;
    }

    @Override
    public int getCount() {
        return this.dataloggers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataloggers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return null;
    }
}
