/*
 * Shows a paged, scrollable table of recent alarms, for all equipment or for one screen when the
 * launching intent carries a ScreenId UUID. onCreate sets up a scroll listener that asks AlarmTask
 * for the next page whenever the bottom is reached, then either redraws saved rows or requests
 * page 0 with a fresh token. AlarmTask answers through the AlarmEvent callbacks: getAlarmsFinished
 * appends each page to stateAlarms and draws one row per alarm, and an empty page stops further
 * paging. page, token and stateAlarms go into the saved state so a recreated screen redraws
 * without fetching again. Tapping a row opens AlarmDetailActivity for that alarm.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.events.AcknowledgeAlarmEvent;
import br.com.selbetia.horusviewer.events.AlarmEvent;
import br.com.selbetia.horusviewer.models.MAlarm;
import br.com.selbetia.horusviewer.tasks.AcknowledgeAlarmTask;
import br.com.selbetia.horusviewer.tasks.AlarmTask;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.UUID;

public class AlarmActivity extends AppCompatActivity implements AlarmEvent, AcknowledgeAlarmEvent {

    private final String TAG = "AlarmActivity";

    /**
     * Holds this activity so the anonymous listeners can pass it as a Context and as the
     * acknowledge event receiver.
     */
    private  AlarmActivity activityHandler;
    /**
     * Spinner shared by all requests: shown before a page or acknowledge request and hidden by
     * every result callback.
     */
    private  ProgressDialog progressDialog;

    /**
     * Sent with every page request; restored together with the page on recreation, so later pages
     * keep the same token.
     */
    private  UUID token;
    /**
     * Index of the last page requested: starts at 0 and grows by one per bottom-of-scroll event.
     */
    private  int page = 0;
    /**
     * Set once a page comes back empty; after that the scroll listener requests nothing more.
     */
    private  boolean hasReachedTheEnd = false;

    private  TableLayout tableLayoutRecentAlarms;
    /**
     * Every alarm received so far, in arrival order; this is the list serialized on save, so it
     * has to hold every row currently drawn.
     */
    private  List<MAlarm> stateAlarms;

    /**
     * Empty means all alarms are loaded; otherwise it is the filter passed to getAlarmsByScreenId.
     */
    String screenId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alarm);
            setTitle(getString(R.string.recent_alarms));

            activityHandler = this;
            setSupportActionBar((Toolbar) findViewById(R.id.activityalarm_toolbar));

            final AlarmTask alarmTask = new AlarmTask(this);
            tableLayoutRecentAlarms = (TableLayout) findViewById(R.id.tablelayout_activityalarm_alarms);
            progressDialog = new Util().progressDialog(this);

            // Load the next page once the list is scrolled to the bottom
            final ScrollView scroll= (ScrollView) findViewById(R.id.alarm_scroll);
            scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // canScrollVertically(1) is false when the view can move no further down.
                    // Example: with page 0 loaded, reaching the bottom sets page to 1 and requests
                    // page 1 with the same token.
                    if (!scroll.canScrollVertically(1) && !hasReachedTheEnd){
                        page = page + 1;
                        if (screenId == null || screenId == "") {
                            alarmTask.getAlarms(page, token.toString());
                        } else {
                            alarmTask.getAlarmsByScreenId(page, screenId, token.toString());
                        }
                    }
                }
            });

            Intent intent = getIntent();
            if (intent != null) {
                try {
                    // With no ScreenId extra the cast value is null and toString throws; the catch
                    // then leaves screenId empty, so the unfiltered list is loaded.
                    screenId = ((UUID) intent.getSerializableExtra("ScreenId")).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
            }

            // On recreation the table is rebuilt from the saved JSON instead of the network, once a
            // first page had arrived; otherwise the first page is loaded again.
            if (savedInstanceState != null && savedInstanceState.containsKey("Alarm")) {
                Gson gson = new Gson();

                // The TypeToken carries the generic List<MAlarm> type, so Gson builds MAlarm
                // elements.
                List<MAlarm> alarms = gson.fromJson(savedInstanceState.getString("Alarm"), new TypeToken<List<MAlarm>>(){}.getType());

                token = (UUID) savedInstanceState.getSerializable("Token");
                page = savedInstanceState.getInt("Page");
                // Goes through the normal result path: the restored list becomes stateAlarms and
                // all its rows are drawn. The restored page makes the next scroll continue after
                // it; for example, saved page 3 leads to a request for page 4.
                getAlarmsFinished(alarms);
            } else {
                // Shown only on the network path; getAlarmsFinished or getAlarmsFailed hides it.
                Util.showProgressDialog(progressDialog, true);

                // A new token is made on a fresh start; a recreation reads it back with the page.
                // The first page is 0, since page has not been advanced yet.
                token = UUID.randomUUID();

                if (screenId == null || screenId.equals("")) {
                    alarmTask.getAlarms(page, token.toString());
                } else {
                    alarmTask.getAlarmsByScreenId(page, screenId, token.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {
            super.onSaveInstanceState(outState);
            outState.putSerializable("Token", token);
            outState.putInt("Page", page);
            Gson gsonAlarmInstance = new Gson();
            String json = null;
            // The Alarm key is written only after a first result has set stateAlarms. onCreate
            // checks for that key to choose between restoring and reloading.
            if (stateAlarms != null) {
                json = gsonAlarmInstance.toJson(stateAlarms);
                outState.putString("Alarm", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.action_menu_top_right_acknowledged_alarms, menu);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_acknowledge_alarms:
                try {

                    new AlertDialog.Builder(activityHandler)
                            .setTitle(R.string.command_confirmation)
                            .setMessage(R.string.acknowledge_all_alarms)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Util.showProgressDialog(progressDialog, true);
                                    // Starts the request and leaves the screen at once, without
                                    // waiting for acknowledgeAlarmsFinished. This screen passes
                                    // true with an empty id; the detail screen passes false with
                                    // an equipment data id.
                                    new AcknowledgeAlarmTask(activityHandler).acknowledgeAlarms(true, "");

                                    Intent intent = new Intent(activityHandler, MainActivity.class);
                                    // CLEAR_TOP brings an existing MainActivity forward and closes
                                    // the activities above it, which removes the alarm screens
                                    // from the back stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void getAlarmsFinished(List<MAlarm> alarms) {
        try {

            // The first result list itself becomes the state, so later pages are appended into
            // that same list object.
            if (this.stateAlarms == null){
                this.stateAlarms = alarms;
            } else {
                this.stateAlarms.addAll(alarms);
            }

            // An empty or null page ends paging and draws nothing.
            if (alarms == null || alarms.size() == 0) {
                hasReachedTheEnd = true;
            } else {
                for (int i = 0; i < alarms.size(); i++) {
                    addTableRow(alarms.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        } finally {
            // The finally block hides the spinner even when drawing a row throws.
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getAlarmsFailed() {
        Util.showProgressDialog(progressDialog, false);
    }

    @Override
    public void acknowledgeAlarmsFinished() {
        Util.showProgressDialog(progressDialog, false);
    }

    @Override
    public void acknowledgeAlarmsFailed() {
        Util.showProgressDialog(progressDialog, false);
    }

    /**
     * Inflates one row for an alarm, styles its cells, colours the description by condition, and
     * appends the row plus a divider to the table. Only a missing resource is caught here; any
     * other exception reaches the catch in getAlarmsFinished, which stops drawing the rest of that
     * page.
     */
    private void addTableRow(MAlarm alarm) {

        try {

            TableRow rowAlarm = (TableRow) getLayoutInflater().inflate(R.layout.table_row_alarm, null);
            rowAlarm.setGravity(Gravity.CENTER);
            // The click listener below reads the alarm back from this tag.
            rowAlarm.setTag(alarm);
            rowAlarm.setPadding(20, 20, 20, 20);

            int textColor = Color.parseColor("#ffffff");
            // Acknowledged alarms get a styled marker cell; otherwise that cell keeps its layout
            // default.
            if (alarm.isAcknowledged()) {
                TextView textViewIsAcknowledged = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarm_isacknowledged);
                textViewIsAcknowledged.setGravity(Gravity.LEFT);
                textViewIsAcknowledged.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textViewIsAcknowledged.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onacknowledged));
            }

            TextView textViewDateTime = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarm_datetime);
            textViewDateTime.setGravity(Gravity.CENTER);
            textViewDateTime.setMaxLines(2);
            textViewDateTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewDateTime.setText(alarm.getDateTimeAlarm());
            textViewDateTime.setTextColor(textColor);
            // setWidth takes pixels; the three cells are 50, 100 and 50 wide.
            textViewDateTime.setWidth(50);

            TextView textViewEquipmentName = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarm_equipment_name);
            textViewEquipmentName.setGravity(Gravity.CENTER);
            textViewEquipmentName.setMaxLines(2);
            textViewEquipmentName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewEquipmentName.setText(alarm.getEquipmentName());
            textViewEquipmentName.setTextColor(textColor);
            textViewEquipmentName.setWidth(100);

            TextView textViewDescription = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarm_description);
            textViewDescription.setGravity(Gravity.CENTER);
            textViewDescription.setMaxLines(2);
            textViewDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewDescription.setText(alarm.getPortDescription());
            textViewDescription.setTextColor(textColor);
            textViewDescription.setWidth(50);

            // Checks run in order and the first match wins, so a condition containing both ALARM
            // and ACKNOWLEDGED gets the alarm style. A condition matching none gets the warning
            // style, and only the acknowledged style switches the text to black.
            if (alarm.getAlarmCondition().contains("NORMAL"))
                textViewDescription.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_normal));
            else if (alarm.getAlarmCondition().contains("ALARM"))
                textViewDescription.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onalarm));
            else if (alarm.getAlarmCondition().contains("ACKNOWLEDGED")) {
                textViewDescription.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onacknowledged));
                textViewDescription.setTextColor(Color.parseColor("#000000"));
            }
            else
                textViewDescription.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onwarning));

            tableLayoutRecentAlarms.addView(rowAlarm);

            // A 3-pixel dark TextView added after each row serves as the separator line.
            TextView spaceLineDown = new TextView(this);
            spaceLineDown.setBackgroundColor(Color.parseColor("#444440"));
            spaceLineDown.setHeight(3);
            tableLayoutRecentAlarms.addView(spaceLineDown);

            rowAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MAlarm alarm = (MAlarm)(v.getTag());
                    showAlarmDetail(alarm);
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }


    /**
     * AlarmDetailActivity reads this extra with getSerializableExtra and casts it to MAlarm, so
     * the model has to stay Serializable.
     */
    private void showAlarmDetail(MAlarm alarm) {
        Intent i = new Intent(this, AlarmDetailActivity.class);
        i.putExtra("Alarm", alarm);
        startActivity(i);
    }
}
