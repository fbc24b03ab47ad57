/*
 * Charts one datalogger component's readings over the last day and shows their minimum, maximum,
 * average, first time and last time, each value followed by the component's unit. The component
 * comes from the "Component" Intent extra. onCreate asks DataloggerChartTask for the readings,
 * which arrive in getDataloggerChartFinished or getDataloggerChartFailed. The finished callback
 * keeps the list, onSaveInstanceState writes it as JSON under "DataloggerChart", and after
 * recreation onCreate passes it straight back to the callback. EntryComparator orders the chart
 * points by time.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.events.DataloggerChartEvent;
import br.com.selbetia.horusviewer.models.MDataloggerData;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.tasks.DataloggerChartTask;
import br.com.selbetia.horusviewer.utils.CustomMarkerView;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.Util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DataloggerChartActivity extends AppCompatActivity implements DataloggerChartEvent {

    private MessageSender messageSender;
    private ProgressDialog progressDialog;
    private final String TAG = "DataloggerChartActivity";

    private MFullComponent component;

    private LineChart chart;
    private TextView minDatalogger;
    private TextView maxDatalogger;
    private TextView avgDatalogger;
    private TextView startDatalogger;
    private TextView endDatalogger;

    /**
     * Stays null until a non-empty reading list arrives; only then is it saved.
     */
    private List<MDataloggerData> stateDataloggerChart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_datalogger_chart);
            setTitle(getString(R.string.datalogger_chart));
            setSupportActionBar((Toolbar) findViewById(R.id.activitydataloggerchart_toolbar));

            messageSender = new MessageSender(this);
            progressDialog = new Util().progressDialog(this);

            chart = (LineChart) findViewById(R.id.datalogger_chart_data);
            chart.animateY(500);
            chart.setDoubleTapToZoomEnabled(false);

            // If the extra is missing, a message is shown and nothing is loaded.
            component = (MFullComponent) getIntent().getSerializableExtra("Component");

            if (component == null) {
                messageSender.send("Ocorreu um erro ao carregar os detalhes do alarme.");
                return;
            }

            setTitle(component.getDescription());

            DateTime nowDateTime = DateTime.now();

            // Restores the saved readings without a network call once they had arrived; otherwise
            // they are loaded again.
            if (savedInstanceState != null && savedInstanceState.containsKey("DataloggerChart")) {
                Gson gson = new Gson();

                // This local list shadows the field, and the callback stores it back into the
                // field.
                List<MDataloggerData> stateDataloggerChart = gson.fromJson(savedInstanceState.getString("DataloggerChart"),
                        new TypeToken<List<MDataloggerData>>() {
                        }.getType());

                // This path never shows the progress dialog; the callback's finally block hides it
                // anyway.
                getDataloggerChartFinished(stateDataloggerChart);
            } else {
                Util.showProgressDialog(progressDialog, true);

                DataloggerChartTask dataloggerChartTask = new DataloggerChartTask(this);
                // Requests the 24 hours before now for this component, identified by its equipment
                // id and its own id.
                dataloggerChartTask.getDataloggerChart(nowDateTime.minusDays(1), nowDateTime, component.getEquipmentId().toString(), component.getId().toString());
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

            if (this.stateDataloggerChart != null)
                outState.putString("DataloggerChart", gson.toJson(this.stateDataloggerChart));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getDataloggerChartFinished(List<MDataloggerData> dataloggerInfo) {
        try {
            // A null or empty list leaves the chart, the labels and the saved state as they were.
            if (dataloggerInfo == null || dataloggerInfo.size() == 0)
                return;

            this.stateDataloggerChart = dataloggerInfo;

            List<Entry> entries = new ArrayList<>();
            DateTimeFormatter dtForm = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            float sumOfData = 0;

            for (MDataloggerData dataloggerData : dataloggerInfo) {
                try {
                    DateTime dt = dtForm.parseDateTime(dataloggerData.getDateTime());
                    // Values arrive as text and may use a decimal comma, so "12,5" becomes 12.5. A
                    // row whose date or value fails to parse is left out of both the chart and the
                    // sum.
                    float value = Float.parseFloat(dataloggerData.getValue().replace(",", "."));
                    entries.add(new Entry(dt.getMillis(), value));
                    sumOfData += value;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The sum is divided by the number of rows received. For example, readings "1,5" and
            // "2,5" sum to 4.0 and give an average of 2.00.
            float avgOfData = sumOfData / dataloggerInfo.size();

            // After sorting, the first and last entries are the earliest and latest readings,
            // which the start and end labels below rely on.
            Collections.sort(entries, (o1, o2) -> new EntryComparator().compare(o1, o2));

            setTitle(component.getDescription());

            LineDataSet dataSet = new LineDataSet(entries, component.getDescription());
            dataSet.setDrawValues(false);
            dataSet.setDrawFilled(false);
            dataSet.setDrawCircles(false);
            dataSet.setLineWidth(2.0f);
            dataSet.setHighlightEnabled(true);

            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(false);

            chart.getDescription().setText(" ");
            chart.setAutoScaleMinMaxEnabled(true);
            chart.setDrawMarkers(true);

            // The marker shows values with the component's unit; if it fails to build, the chart
            // is drawn without it.
            try {
                CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_custom);
                mv.setUnit(component.getUnit());
                chart.setMarker(mv);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            chart.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            chart.getAxisRight().setEnabled(false);
            // The x values are epoch milliseconds, so the x axis is hidden and the times appear in
            // the start and end labels instead.
            chart.getXAxis().setEnabled(false);
            chart.getLegend().setEnabled(false);

            chart.setData(lineData);
            chart.invalidate();

            minDatalogger = (TextView) findViewById(R.id.min_measure_datalogger);
            // Minimum and maximum come from the plotted points, so rows that failed to parse do
            // not affect them; all three values have two decimals in the default locale.
            minDatalogger.setText(String.format("%.2f", lineData.getYMin()) + " " + component.getUnit());

            maxDatalogger = (TextView) findViewById(R.id.max_measure_datalogger);
            maxDatalogger.setText(String.format("%.2f", lineData.getYMax()) + " " + component.getUnit());

            avgDatalogger = (TextView) findViewById(R.id.avg_measure_datalogger);
            avgDatalogger.setText(String.format("%.2f", avgOfData) + " " + component.getUnit());

            // If no row parsed, entries is empty and get(0) throws here; the exception is caught
            // and the start and end labels are left unchanged.
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // The rows were read in the default zone, which also formats them here, so the
                // labels show the rows' own times.
                startDatalogger = (TextView) findViewById(R.id.start_datalogger);
                calendar.setTimeInMillis((long) entries.get(0).getX());
                startDatalogger.setText(sdf.format(calendar.getTime()));

                endDatalogger = (TextView) findViewById(R.id.end_datalogger);
                calendar.setTimeInMillis((long) entries.get(entries.size() - 1).getX());
                endDatalogger.setText(sdf.format(calendar.getTime()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getDataloggerChartFailed() {
        try {
            // Only a message appears; nothing is stored for saving.
            messageSender.send(getString(R.string.error_loading_data));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    /**
     * Orders entries by ascending x, the timestamp in milliseconds. Equal x returns 0, and since
     * Collections.sort is stable, such entries keep their order.
     */
    class EntryComparator implements Comparator<Entry> {
        @Override
        public int compare(Entry o1, Entry o2) {
            try {
                if (o1.getX() > o2.getX()) {
                    return 1;
                } else if (o1.getX() < o2.getX()) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("", ex.getMessage());
                // Any exception, such as a null entry, makes the pair count as equal instead of
                // ending the sort.
                return 0;
            }
        }
    }

}
