/*
 * Requests datalogger readings for one data id of one equipment within a time range and delivers
 * them, oldest first, through a DataloggerChartEvent. getDataloggerChart starts an AsyncTask whose
 * background step fills an MReportManagerDataloggerFilter and posts it as JSON. The UI-thread step
 * then parses a 200 response into MDataloggerData items, sorts them and reports them. Any other
 * status and any exception go to getDataloggerChartFailed.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.DataloggerChartEvent;
import br.com.selbetia.horusviewer.models.MDataloggerData;
import br.com.selbetia.horusviewer.models.MReportManagerDataloggerFilter;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DataloggerChartTask {
    private final String TAG = "DataloggerChartTask";
    private DataloggerChartEvent dataloggerChartEvent;

    public DataloggerChartTask(DataloggerChartEvent dataloggerChartEvent) {
        this.dataloggerChartEvent = dataloggerChartEvent;
    }

    /**
     * Returns immediately; the result comes back through dataloggerChartEvent on the main thread.
     */
    public void getDataloggerChart(final DateTime startDate, final DateTime endDate, final String equipmentId, final String equipmentDataId) {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    // The filter maps each equipment id to a list of its data ids; here it always
                    // has one entry with a one-element list, for example "A" mapped to ["B"].
                    Map<String, List<String>> filter = new HashMap<>();
                    List<String> equipmentDataIdList = new ArrayList<>();
                    MReportManagerDataloggerFilter mReportManagerDataloggerFilter = new MReportManagerDataloggerFilter();
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

                    // Both bounds use the zoneless pattern, so they are sent as wall-clock times
                    // in each DateTime's own zone.
                    mReportManagerDataloggerFilter.setEndDate(endDate.toString(fmt));
                    mReportManagerDataloggerFilter.setInitialDate(startDate.toString(fmt));
                    equipmentDataIdList.add(equipmentDataId);
                    filter.put(equipmentId, equipmentDataIdList);
                    mReportManagerDataloggerFilter.setEquipmentAndEquipmentDataIds(filter);

                    // Gson serializes the filter object's fields, so the JSON keys follow the
                    // fields of MReportManagerDataloggerFilter, not the setter names.
                    postJson = new Gson().toJson(mReportManagerDataloggerFilter);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/dataloggerByCriteriaMobile";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    // Even after a failure here the post below still runs, with postUrl null.
                    postUrl = null;
                }

                return new RestService().post(postUrl, postJson);
            }

            @Override
            protected void onPostExecute(WebServiceResponse result) {
                try {
                    // Anything but 200 is a failure. A null result, a parse error, a null list or
                    // a reading with a null time throws inside this try, so the listener still
                    // gets getDataloggerChartFailed.
                    if (result.getResponseCode() == 200) {
                        List<MDataloggerData> listDataloggerData = new Gson().fromJson(result.getResultMessage(), new TypeToken<ArrayList<MDataloggerData>>() {
                        }.getType());
                        // Sorts ascending by time; with no time zone handling beyond compareTo,
                        // items are ordered exactly as their getDateTime values compare.
                        Collections.sort(listDataloggerData, (lhs, rhs) -> lhs.getDateTime().compareTo(rhs.getDateTime()));
                        dataloggerChartEvent.getDataloggerChartFinished(listDataloggerData);
                    } else {
                        dataloggerChartEvent.getDataloggerChartFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    dataloggerChartEvent.getDataloggerChartFailed();
                }
            }
        }.execute(null, null, null);
    }
}
