/*
 * Shows one equipment's connection quality: a line chart of ping response times, the share of
 * pings that got a response, and a list of ping state transitions from the last 24 hours. The
 * equipment comes from the "Equipment" Intent extra, and onCreate starts both loads on one
 * ConnectionChartTask, which answers through the ConnectionChartEvent callbacks. Each finished
 * callback keeps its list in a field. onSaveInstanceState writes those lists as JSON, and after
 * recreation onCreate passes them back to the same callbacks. Both loads share one progress
 * dialog, which the first callback to run hides.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.adapters.ConnectionChartAdapter;
import br.com.selbetia.horusviewer.events.ConnectionChartEvent;
import br.com.selbetia.horusviewer.models.MEquipment;
import br.com.selbetia.horusviewer.models.MEquipmentPingData;
import br.com.selbetia.horusviewer.tasks.ConnectionChartTask;
import br.com.selbetia.horusviewer.utils.CustomMarkerView;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.Util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConnectionChartActivity extends AppCompatActivity implements ConnectionChartEvent {

    private MessageSender messageSender;
    private ProgressDialog progressDialog;
    private final String TAG = "ConnectionChartActivity";

    private MEquipment equipment;

    private LineChart chart;

    private ListView listViewConnectionChart;
    private TextView connectionTitle;

    /**
     * Each stays null until its callback receives a non-empty list; only then is it saved for
     * recreation.
     */
    private List<MEquipmentPingData> statePingChart;
    private List<MEquipmentPingData> statePingTransition;

    /**
     * The number of rows received, how many had a response time of at least 1, and their ratio in
     * the range 0 to 1.
     */
    private int totalPings = 0;
    private int okPings = 0;
    private double percentQuality = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_connection_chart);
            setTitle(getString(R.string.connection_chart));
            setSupportActionBar((Toolbar) findViewById(R.id.activityconnectionchart_toolbar));

            messageSender = new MessageSender(this);
            progressDialog = new Util().progressDialog(this);

            listViewConnectionChart = (ListView) findViewById(R.id.lisview_connection_chart);

            chart = (LineChart) findViewById(R.id.connection_chart);
            chart.animateY(500);
            chart.setDoubleTapToZoomEnabled(false);

            // If the extra is missing, a message is shown and the screen stays empty, with no load
            // started.
            equipment = (MEquipment) getIntent().getSerializableExtra("Equipment");

            if (equipment == null) {
                messageSender.send("Ocorreu um erro ao carregar os detalhes do alarme.");
                return;
            }

            setTitle(equipment.getName());

            DateTime nowDateTime = DateTime.now();

            // On recreation after both loads had arrived, the saved JSON is fed straight to the
            // finished callbacks; otherwise both are loaded again.
            if (savedInstanceState != null && savedInstanceState.containsKey("PingChart") && savedInstanceState.containsKey("PingTransition")) {
                Gson gson = new Gson();

                // These local lists shadow the fields. The callbacks store them back into the
                // fields, so a later save writes them again.
                List<MEquipmentPingData> statePingChart = gson.fromJson(savedInstanceState.getString("PingChart"),
                        new TypeToken<List<MEquipmentPingData>>() {
                        }.getType());

                List<MEquipmentPingData> statePingTransition = gson.fromJson(savedInstanceState.getString("PingTransition"),
                        new TypeToken<List<MEquipmentPingData>>() {
                        }.getType());

                // This path never shows the progress dialog, yet each callback still hides it in
                // its finally block.
                getConnectionChartFinished(statePingChart);
                getPingTransitionsFinished(statePingTransition);
            } else {
                Util.showProgressDialog(progressDialog, true);

                ConnectionChartTask connectionChartTask = new ConnectionChartTask(this);
                // The current time is passed as both bounds of the ping chart request.
                connectionChartTask.getConnectionChart(nowDateTime, nowDateTime, equipment.getId().toString());

                // The transitions request covers the 24 hours before now.
                DateTime pingTransitionTime = DateTime.now().plusHours(-24);
                connectionChartTask.getPingTransitions(pingTransitionTime, nowDateTime, equipment.getId().toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            Gson gson = new Gson();

            // A key is written only when its data arrived, so onCreate loads again without it.
            if (this.statePingChart != null)
                outState.putString("PingChart", gson.toJson(this.statePingChart));

            if (this.statePingTransition != null)
                outState.putString("PingTransition", gson.toJson(this.statePingTransition));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getConnectionChartFinished(List<MEquipmentPingData> pingInfo) {
        try {
            // A null or empty list leaves the chart, the quality label and the saved state
            // untouched, but the finally block still hides the dialog.
            if (pingInfo == null || pingInfo.size() == 0)
                return;

            this.statePingChart = pingInfo;

            List<Entry> entries = new ArrayList<>();
            DateTimeFormatter dtForm = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

            // Every row received counts toward the total, including one whose date fails to parse,
            // which is neither plotted nor counted as ok.
            this.totalPings = pingInfo.size();

            for (MEquipmentPingData pingData : pingInfo) {
                try {
                    DateTime dt = dtForm.parseDateTime(pingData.getDateTime());
                    // A response time below 1 is drawn at 0 and counted as a failed ping.
                    if (pingData.getResponseTime() < 1) {
                        entries.add(new Entry(dt.getMillis(), 0));
                        Log.d(TAG, "x," + String.valueOf(dt.getMillis()) + " y,0");
                    } else {
                        entries.add(new Entry(dt.getMillis(), pingData.getResponseTime()));
                        okPings += 1;
                        Log.d(TAG, "x," + String.valueOf(dt.getMillis()) + " y," + pingData.getResponseTime());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Points are sorted by timestamp so the line runs in time order whatever order the
            // rows arrived in.
            Collections.sort(entries, (o1, o2) -> new EntryComparator().compare(o1, o2));

            // For example, 8 ok pings out of 10 give 0.8, which is shown below as "80.00%".
            if (this.totalPings > 0) {
                double ok = okPings;
                double total = this.totalPings;
                this.percentQuality = ok / total;
            }

            setTitle(equipment.getName());

            connectionTitle = (TextView) findViewById(R.id.connection_quality);
            // The percentage has two decimals and uses the default locale's decimal separator.
            connectionTitle.setText(String.format("%.2f", this.percentQuality * 100) + "%");

            LineDataSet dataSet = new LineDataSet(entries, equipment.getName());
            dataSet.setDrawValues(false);
            dataSet.setDrawFilled(false);
            dataSet.setDrawCircles(false);
            dataSet.setLineWidth(2.0f);
            dataSet.setHighlightEnabled(true);

            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(false);

            // A single space replaces the chart's default description text.
            chart.getDescription().setText(" ");
            chart.setAutoScaleMinMaxEnabled(true);

            chart.setDrawMarkers(true);

            // If the marker fails to build, the chart is still drawn, just without it.
            try {
                CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_custom);
                chart.setMarker(mv);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only the left axis stays, with white labels; the x axis, whose values are epoch
            // milliseconds, is hidden.
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            chart.getAxisRight().setEnabled(false);
            chart.getXAxis().setEnabled(false);
            chart.getLegend().setEnabled(false);

            // invalidate redraws the chart with the new data.
            chart.setData(lineData);
            chart.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getConnectionChartFailed() {
        try {
            // Only a message is shown; the chart keeps whatever it had and nothing new is stored
            // for saving.
            messageSender.send(getString(R.string.error_loading_data));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getPingTransitionsFinished(List<MEquipmentPingData> pingTransition) {
        try {
            if (pingTransition == null || pingTransition.size() == 0)
                return;

            // The list is sorted with PingTransitionComparator before it is stored, so the list
            // view and the saved JSON both keep that order.
            Collections.sort(pingTransition, (o1, o2) -> new PingTransitionComparator().compare(o1, o2));
            this.statePingTransition = pingTransition;

            ConnectionChartAdapter adapter = new ConnectionChartAdapter(this, pingTransition);
            listViewConnectionChart.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    /**
     * Handled the same way as a failed chart load, here for the transitions list.
     */
    @Override
    public void getPingTransitionsFailed() {
        try {
            messageSender.send(getString(R.string.error_loading_data));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }
}
