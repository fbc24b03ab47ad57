/*
 * Fetches ping data for one equipment over a time range from the server in the background and
 * hands the parsed list back through a ConnectionChartEvent. Each public method starts its own
 * AsyncTask. Its doInBackground builds a JSON body from the two dates, the equipment id and an
 * IsMobile flag, and posts it to an endpoint under the base server address. Its onPostExecute then
 * runs on the UI thread and parses a 200 response into MEquipmentPingData items, sorts them and
 * calls the matching finished method, or calls the failed method otherwise. The two methods differ
 * only in endpoint, sort direction and callback pair, and they share the event object set in the
 * constructor.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.ConnectionChartEvent;
import br.com.selbetia.horusviewer.models.MEquipmentPingData;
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

public class ConnectionChartTask {
    private final String TAG = "ConnectionChartTask";
    /**
     * Receives every success and failure callback of both methods; these calls come from
     * onPostExecute, so they run on the main thread.
     */
    private ConnectionChartEvent connectionChartEvent;

    public ConnectionChartTask(ConnectionChartEvent connectionChartEvent) {
        this.connectionChartEvent = connectionChartEvent;
    }

    /**
     * Returns at once; the result arrives later through getConnectionChartFinished with the pings
     * oldest first, or through getConnectionChartFailed. A null date makes the formatting below
     * throw; that is caught and leaves postUrl null before the post.
     */
    public void getConnectionChart(final DateTime dateInit, final DateTime dateEnd, final String equipmentId) {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    Map<String, Object> mapParams = new HashMap<>();
                    // The pattern has no zone or offset, so each bound is written as wall-clock
                    // time in its own DateTime's zone; a time of 14:05:09 is sent as "14:05:09"
                    // whatever that zone is.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

                    mapParams.put("DateInit", dateInit.toString(fmt));
                    mapParams.put("DateEnd", dateEnd.toString(fmt));
                    mapParams.put("EquipmentId", equipmentId);
                    // The map holds Object values, so Gson writes this as the JSON boolean true
                    // rather than a string.
                    mapParams.put("IsMobile", true);

                    postJson = new Gson().toJson(mapParams);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/connectionManager/pings";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    // The post below still runs after a failure here, with a null URL and whatever
                    // postJson was reached, so the outcome then depends on RestService.
                    postUrl = null;
                }

                return new RestService().post(postUrl, postJson);
            }

            @Override
            protected void onPostExecute(WebServiceResponse result) {
                try {
                    // Only 200 counts as success; any other code, including other 2xx codes, goes
                    // to the failed callback. A null result, a malformed body, or an exception
                    // thrown by the finished callback itself lands in the catch, which also calls
                    // the failed callback.
                    if (result.getResponseCode() == 200) {
                        List<MEquipmentPingData> equipmentPingDataList = new Gson().fromJson(result.getResultMessage(), new TypeToken<ArrayList<MEquipmentPingData>>() {
                        }.getType());
                        // Sorts ascending by getDateTime so the chart runs left to right in time.
                        // A body of JSON null gives a null list, and a null list or a null time
                        // makes this line throw, which ends in getConnectionChartFailed.
                        Collections.sort(equipmentPingDataList, (lhs, rhs) -> lhs.getDateTime().compareTo(rhs.getDateTime()));
                        connectionChartEvent.getConnectionChartFinished(equipmentPingDataList);
                    } else {
                        connectionChartEvent.getConnectionChartFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    connectionChartEvent.getConnectionChartFailed();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Sends the same request shape as getConnectionChart but to the pingsByPeriod endpoint, and
     * reports through the ping-transition callbacks instead.
     */
    public void getPingTransitions(final DateTime dateInit, final DateTime dateEnd, final String equipmentId) {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    Map<String, Object> mapParams = new HashMap<>();
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

                    mapParams.put("DateInit", dateInit.toString(fmt));
                    mapParams.put("DateEnd", dateEnd.toString(fmt));
                    mapParams.put("EquipmentId", equipmentId);
                    mapParams.put("IsMobile", true);

                    postJson = new Gson().toJson(mapParams);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/connectionManager/pingsByPeriod";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    postUrl = null;
                }

                return new RestService().post(postUrl, postJson);
            }

            @Override
            protected void onPostExecute(WebServiceResponse result) {
                try {
                    if (result.getResponseCode() == 200) {
                        List<MEquipmentPingData> listPings = new Gson().fromJson(result.getResultMessage(), new TypeToken<ArrayList<MEquipmentPingData>>() {
                        }.getType());
                        // Comparing rhs to lhs reverses the order, so the newest ping comes first,
                        // the opposite of getConnectionChart.
                        Collections.sort(listPings, (lhs, rhs) -> rhs.getDateTime().compareTo(lhs.getDateTime()));
                        connectionChartEvent.getPingTransitionsFinished(listPings);
                    } else {
                        connectionChartEvent.getPingTransitionsFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    connectionChartEvent.getPingTransitionsFailed();
                }
            }
        }.execute(null, null, null);
    }
}
