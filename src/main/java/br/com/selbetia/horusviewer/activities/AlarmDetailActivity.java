/*
 * Shows one alarm's history for an equipment data point, keyed by the MAlarm passed in the Alarm
 * extra: a header with group, equipment, IP, UDP port name and port description, and a paged table
 * of readings. onCreate either redraws a saved MAlarmDetail or fetches page 0 through
 * AlarmDetailTask with a fresh token, and a scroll listener requests the next page at the bottom.
 * getAlarmDetailsFinished keeps the first MAlarmDetail as the state and appends later pages' rows
 * to its list, so the saved JSON carries every loaded row. An empty page ends paging. The menu
 * action acknowledges this measure's alarms and returns to MainActivity.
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
import br.com.selbetia.horusviewer.events.AlarmDetailEvent;
import br.com.selbetia.horusviewer.models.MAlarm;
import br.com.selbetia.horusviewer.models.MAlarmDetail;
import br.com.selbetia.horusviewer.models.MAlarmDetailData;
import br.com.selbetia.horusviewer.tasks.AcknowledgeAlarmTask;
import br.com.selbetia.horusviewer.tasks.AlarmDetailTask;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.UUID;

public class AlarmDetailActivity extends AppCompatActivity implements AlarmDetailEvent, AcknowledgeAlarmEvent {

    private final String TAG = "AlarmDetailActivity";

    /**
     * Lets the anonymous listeners pass this activity as a Context and as the acknowledge event
     * receiver.
     */
    private  AlarmDetailActivity activityHandler;
    /**
     * The alarm from the launching intent; its equipment data id keys every page request and the
     * acknowledge call.
     */
    private MAlarm alarm;
    private  TextView textViewEquipmentGroupAndName;
    private  TextView textViewEquipmentIpAndUdpPortName;
    private  TextView textViewMeasureDescription;
    private  ProgressDialog progressDialog;

    /**
     * Last page requested: 0 at first, plus one per bottom-of-scroll event, and restored on
     * recreation.
     */
    private int page = 0;
    /**
     * Set by an empty page; after that the scroll listener requests nothing more.
     */
    private boolean hasReachedTheEnd = false;
    /**
     * Created on a fresh start, kept with the page in the saved state, and reused for every page
     * request of this screen.
     */
    private UUID token;

    private  TableLayout tableLayoutRecentAlarms;
    /**
     * Used here only to report a missing Alarm extra.
     */
    private  MessageSender messageSender;

    /**
     * The first MAlarmDetail received. Its header fields feed the labels, its detail list grows
     * with every later page, and it is the one object saved in onSaveInstanceState.
     */
    private MAlarmDetail stateAlarmDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alarm_detail);
            setTitle("Alarm Detail");

            activityHandler = this;
            setSupportActionBar((Toolbar) findViewById(R.id.activityalarmdetail_toolbar));
            messageSender = new MessageSender(this);
            tableLayoutRecentAlarms = (TableLayout) findViewById(R.id.tablelayout_activityalarmdetail_alarms);
            textViewEquipmentGroupAndName = (TextView) findViewById(R.id.textview_activityalarmdetail_equipment_group_name);
            textViewEquipmentIpAndUdpPortName = (TextView) findViewById(R.id.textview_activityalarmdetail_equipment_ip_udpportname);
            textViewMeasureDescription = (TextView) findViewById(R.id.textview_activityalarmdetail_measuredescription);
            progressDialog = new Util().progressDialog(this);

            Intent intent = getIntent();
            alarm = (MAlarm) intent.getSerializableExtra("Alarm");

            // Without an alarm there is no equipment data id to page by. onCreate therefore
            // returns before the scroll listener and the first request are set up, and the table
            // stays empty.
            if (alarm == null) {
                messageSender.send("Ocorreu um erro ao carregar os detalhes do alarme.");
                return;
            }

            final AlarmDetailTask alarmDetailTask = new AlarmDetailTask(this);
            // Load the next page once the list is scrolled to the bottom
            final ScrollView scroll= (ScrollView) findViewById(R.id.sv_alarm_detail);
            scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Example: at the bottom with page 0 loaded, page becomes 1 and page 1 is
                    // requested with the same token; after restoring saved page 2, the next
                    // request is page 3.
                    if (!scroll.canScrollVertically(1) && !hasReachedTheEnd){
                        page = page + 1;
                        alarmDetailTask.getAlarmDetails(page, alarm.getEquipmentDataId(), token.toString());
                    }
                }
            });

            // On recreation the saved detail, already holding all loaded rows, is passed as the
            // first result. It becomes the state and all its rows are drawn. Without it, the
            // first page is loaded again.
            if (savedInstanceState != null && savedInstanceState.containsKey("AlarmDetail")) {
                Gson gson = new Gson();

                MAlarmDetail alarmDetail = gson.fromJson(savedInstanceState.getString("AlarmDetail"), new TypeToken<MAlarmDetail>(){}.getType());

                token = (UUID) savedInstanceState.getSerializable("Token");
                page = savedInstanceState.getInt("Page");
                // stateAlarmDetail is still null here, so the restored object becomes the state
                // with nothing appended, and all its rows are drawn in one pass.
                getAlarmDetailsFinished(alarmDetail);
            } else {
                // Hidden again by getAlarmDetailsFinished or getAlarmDetailsFailed.
                Util.showProgressDialog(progressDialog, true);

                token = UUID.randomUUID();
                alarmDetailTask.getAlarmDetails(page, alarm.getEquipmentDataId(), token.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putSerializable("Token", token);
        outState.putInt("Page", page);
        Gson gsonAlarmInstance = new Gson();
        String json = null;
        // The AlarmDetail key exists only after a first result has arrived. onCreate tests for it
        // to choose restoring over reloading.
        if (stateAlarmDetail != null) {
            json = gsonAlarmInstance.toJson(stateAlarmDetail);
            outState.putString("AlarmDetail", json);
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
                new AlertDialog.Builder(activityHandler)
                        .setTitle(R.string.command_confirmation)
                        .setMessage(R.string.acknowledge_measure_alarms)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Util.showProgressDialog(progressDialog, true);
                                // Sends false with this measure's equipment data id, where the
                                // list screen sends true with an empty id. The screen then goes to
                                // MainActivity at once, without waiting for the acknowledge
                                // callbacks; CLEAR_TOP closes the screens above MainActivity.
                                new AcknowledgeAlarmTask(activityHandler).acknowledgeAlarms(false, alarm.getEquipmentDataId().toString());

                                Intent intent = new Intent(activityHandler, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one row for a reading, with an acknowledged marker, time, value and condition cells
     * coloured by condition, followed by a 3-pixel divider. Only a missing resource is caught
     * here; any other exception reaches the catch in getAlarmDetailsFinished and stops the rest of
     * that page. These rows get no click handler.
     */
    private void addTableRow(MAlarmDetailData alarm) {

        try {

            TableRow rowAlarm = (TableRow) getLayoutInflater().inflate(R.layout.table_row_alarm_detail, null);
            rowAlarm.setGravity(Gravity.CENTER);
            rowAlarm.setTag(alarm);
            rowAlarm.setPadding(20, 20, 20, 20);

            int textColor = Color.parseColor("#ffffff");
            if (alarm.isAcknowledged()) {
                TextView textViewIsAcknowledged = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarmdetail_isacknowledged);
                textViewIsAcknowledged.setGravity(Gravity.LEFT);
                textViewIsAcknowledged.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textViewIsAcknowledged.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onacknowledged));
            }

            TextView textViewDateTime = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarmdetail_datetime);
            textViewDateTime.setGravity(Gravity.CENTER);
            textViewDateTime.setMaxLines(2);
            textViewDateTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewDateTime.setText(alarm.getDateTimeAlarm());
            textViewDateTime.setTextColor(textColor);
            // Widths are in pixels: 50, 100 and 50.
            textViewDateTime.setWidth(50);

            TextView textViewValue = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarmdetail_value);
            textViewValue.setGravity(Gravity.CENTER);
            textViewValue.setMaxLines(2);
            textViewValue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewValue.setText(alarm.getValue());
            textViewValue.setTextColor(textColor);
            textViewValue.setWidth(100);

            TextView textViewCondition = (TextView) rowAlarm.findViewById(R.id.textview_tablerowalarmdetail_condition);
            textViewCondition.setGravity(Gravity.CENTER);
            textViewCondition.setMaxLines(2);
            textViewCondition.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewCondition.setText(alarm.getAlarmCondition());
            textViewCondition.setTextColor(textColor);
            textViewCondition.setWidth(50);

            // The first match wins, so a condition containing both ALARM and ACKNOWLEDGED gets the
            // alarm style. No match gives the warning style, and only the acknowledged style
            // switches the text to black.
            if (alarm.getAlarmCondition().contains("NORMAL"))
                textViewCondition.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_normal));
            else if (alarm.getAlarmCondition().contains("ALARM"))
                textViewCondition.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onalarm));
            else if (alarm.getAlarmCondition().contains("ACKNOWLEDGED")) {
                textViewCondition.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onacknowledged));
                textViewCondition.setTextColor(Color.parseColor("#000000"));
            }
            else
                textViewCondition.setBackground(getResources().getDrawable(R.drawable.style_box_alarm_onwarning));

            tableLayoutRecentAlarms.addView(rowAlarm);

            TextView spaceLineDown = new TextView(this);
            spaceLineDown.setBackgroundColor(Color.parseColor("#444440"));
            spaceLineDown.setHeight(3);
            tableLayoutRecentAlarms.addView(spaceLineDown);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void getAlarmDetailsFinished(MAlarmDetail alarmDetail) {
        try {

            // The first result, fresh or restored, is adopted as the state object itself.
            if (stateAlarmDetail == null) {
                stateAlarmDetail = alarmDetail;
            }

            // A null result leaves everything unchanged apart from the finally block hiding the
            // spinner, and paging stays enabled.
            if (alarmDetail == null) {
                return;
            }

            // The identity check skips the first result, which already is the state; appending it
            // to itself would double every row. Example: page 0 with 20 rows becomes the state,
            // page 1 with 10 rows is appended to give 30, and an empty page 2 appends nothing and
            // sets hasReachedTheEnd.
            if (stateAlarmDetail != alarmDetail) {
                stateAlarmDetail.getAlarmDetails().addAll(alarmDetail.getAlarmDetails());
            }

            if (alarmDetail == null || alarmDetail.getAlarmDetails().size() == 0) {
                hasReachedTheEnd = true;
            } else {
                // The header comes from the state, which is the first page, and is rewritten with
                // the same values on every non-empty page.
                textViewEquipmentGroupAndName.setText(stateAlarmDetail.getEquipmentGroupName() + " - " + stateAlarmDetail.getEquipmentName());
                textViewEquipmentIpAndUdpPortName.setText(stateAlarmDetail.getEquipmentIp() + " - " + stateAlarmDetail.getUdpPortName());
                textViewMeasureDescription.setText(stateAlarmDetail.getPortDescription());

                // Only this call's rows are drawn, since rows from earlier pages are already in
                // the table.
                if (alarmDetail.getAlarmDetails() != null) {
                    for (int i = 0; i < alarmDetail.getAlarmDetails().size(); i++) {
                        addTableRow(alarmDetail.getAlarmDetails().get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        } finally {
            // The spinner is hidden whether or not drawing failed.
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getAlarmDetailsFailed() {
        Util.showProgressDialog(progressDialog, false);
    }

    /**
     * The acknowledge callbacks only hide the spinner; navigation already happened when the
     * request was sent.
     */
    @Override
    public void acknowledgeAlarmsFinished() {
        Util.showProgressDialog(progressDialog, false);
    }

    @Override
    public void acknowledgeAlarmsFailed() {
        Util.showProgressDialog(progressDialog, false);
    }
}
