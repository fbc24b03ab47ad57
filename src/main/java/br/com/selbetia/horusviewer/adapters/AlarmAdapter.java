/*
 * Backs an Android list view with a list of alarm records. Count and items come straight from the
 * list, and the row position doubles as the item id. Each row is a freshly inflated alarm layout.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.models.MAlarm;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private final String TAG = "AlarmAdapter";
    private final Activity activity;
    /**
     * Held by reference, so changes to the caller's list show up once the view is told to refresh.
     */
    private List<MAlarm> alarms;

    public AlarmAdapter(Activity activity, List<MAlarm> alarms) {
        this.activity = activity;
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are reordered or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        try {

            // A new view is inflated on each call and convertView is not reused. If inflation
            // throws, view stays null and null is returned.
            view = this.activity.getLayoutInflater().inflate(R.layout.adapter_alarm, null);

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());    // Já salvo o log.
        }

        return view;
    }
}
