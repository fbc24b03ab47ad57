/*
 * Shows the ping history of one piece of equipment as rows of date-time and critical level,
 * colouring the level cell by its value. Items come straight from the supplied list, and positions
 * serve as ids.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.models.MEquipmentPingData;

import java.util.List;

public class ConnectionChartAdapter extends BaseAdapter {

    private final String TAG = "ConnectionChartAdapter";
    private final Activity activity;
    /**
     * Held by reference, so the row count follows the caller's list.
     */
    private List<MEquipmentPingData> pings;

    public ConnectionChartAdapter(Activity activity, List<MEquipmentPingData> pings) {
        this.activity = activity;
        this.pings = pings;
    }

    @Override
    public int getCount() {
        return this.pings.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        try {

            // Inflated per call without reusing convertView. If this or any later step throws, the
            // exception is caught and whatever view exists is returned, which may be null or only
            // partly filled.
            view = this.activity.getLayoutInflater().inflate(R.layout.adapter_connection_chart, null);

            final MEquipmentPingData data = this.pings.get(position);

            ((TextView) view.findViewById(R.id.textview_connectionchart_datetime)).setText(data.getDateTime());

            TextView textViewConnectionChartValue = (TextView) view.findViewById(R.id.textview_connectionchart_value);
            // The raw level string becomes the label text, so it appears exactly as received, for
            // example "ALARM_2".
            textViewConnectionChartValue.setText(data.getCriticalLevel());

            // The colour is picked by exact, case-sensitive matches. "ALARM_3" gives
            // colorStatusAlarm3, while "alarm_3" or any other unlisted value falls to the final
            // else and gets the online colour.
            if(data.getCriticalLevel().equals("ONLINE"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));
            else if(data.getCriticalLevel().equals("WARNING"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusWarning));
            else if(data.getCriticalLevel().equals("ALARM_1"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm1));
            else if(data.getCriticalLevel().equals("ALARM_2"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm2));
            else if(data.getCriticalLevel().equals("ALARM_3"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm3));
            else if(data.getCriticalLevel().equals("ALARM_4"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm4));
            else if(data.getCriticalLevel().equals("OFFLINE"))
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOffline));
            else
                textViewConnectionChartValue.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());    // Já salvo o log.
        }

        return view;
    }
}
