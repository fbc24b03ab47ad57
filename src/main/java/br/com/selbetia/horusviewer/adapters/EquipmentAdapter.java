/*
 * Shows equipment as cards with name, group, IP and last time seen online. The name label, group
 * label and card border are coloured by the equipment's current critical level. Tapping a card
 * opens ConnectionChartActivity with that equipment passed under the "Equipment" intent extra.
 * Items come straight from the supplied list, and positions serve as ids.
 */
package br.com.selbetia.horusviewer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.activities.ConnectionChartActivity;
import br.com.selbetia.horusviewer.models.MEquipment;

import java.util.List;

public class EquipmentAdapter extends BaseAdapter {

    private final String TAG = "EquipmentAdapter";
    private final Activity activity;
    /**
     * Held by reference, so the row count follows the caller's list.
     */
    private List<MEquipment> equipments;

    public EquipmentAdapter(Activity activity, List<MEquipment> equipments) {
        this.activity = activity;
        this.equipments = equipments;
    }

    @Override
    public int getCount() {
        return this.equipments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.equipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated outside the try, so an inflation failure is not caught here and leaves getView.
        // Failures in the later steps are caught and return a partly filled card. convertView is
        // not reused.
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_equipment, null);

        try {

            // The inner card, not the row root, receives both the border drawable and the click
            // listener.
            CardView item = (CardView) view.findViewById(R.id.cardview_adequipment_card);

            final MEquipment equipment = this.equipments.get(position);

            TextView textViewEquipmentName = (TextView) view.findViewById(R.id.textview_adequipment_name);
            textViewEquipmentName.setText(equipment.getName());

            TextView textViewEquipmentGroup = (TextView) view.findViewById(R.id.textview_adequipment_group);
            textViewEquipmentGroup.setText(equipment.getGroupName());

            ((TextView) view.findViewById(R.id.textview_adequipment_ip)).setText(equipment.getIp());
            ((TextView) view.findViewById(R.id.textview_adequipment_lasttimeseenonline)).setText(equipment.getLastTimeSeenOnline());

            // Each level applies the same colour to the group and name labels and a matching
            // bordered drawable to the card. Matching is exact and case-sensitive: "ALARM_4" gives
            // colorStatusAlarm4 and border_card_alarm_4, while any unlisted value gets the online
            // look from the final else.
            if(equipment.getCurrentCriticalLevel().equals("ONLINE")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_online));
            }
            else if(equipment.getCurrentCriticalLevel().equals("WARNING")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusWarning));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusWarning));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_warning));
            }
            else if(equipment.getCurrentCriticalLevel().equals("ALARM_1")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm1));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm1));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_alarm_1));
            }
            else if(equipment.getCurrentCriticalLevel().equals("ALARM_2")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm2));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm2));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_alarm_2));
            }
            else if(equipment.getCurrentCriticalLevel().equals("ALARM_3")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm3));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm3));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_alarm_3));
            }
            else if(equipment.getCurrentCriticalLevel().equals("ALARM_4")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm4));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusAlarm4));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_alarm_4));
            }
            else if(equipment.getCurrentCriticalLevel().equals("OFFLINE")) {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOffline));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOffline));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_offline));
            }
            else {

                textViewEquipmentGroup.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));
                textViewEquipmentName.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorStatusOnline));
                item.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_card_online));
            }

            // Tagging the row with its equipment lets code holding only the view recover the
            // record.
            view.setTag(equipment);

            // The listener captures the equipment read at bind time, so a later replacement at
            // this list position does not change what this card opens.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        Intent intent = new Intent(activity, ConnectionChartActivity.class);
                        // Putting the object in an Intent requires MEquipment to be Serializable
                        // or Parcelable.
                        intent.putExtra("Equipment", equipment);
                        activity.startActivity(intent);
                    }
                    catch(Exception ex) {

                        // A failure to launch is logged as an error and the card stays as it is.
                        Log.e(TAG, ex.getMessage());
                    }
                }
            });
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }
}
