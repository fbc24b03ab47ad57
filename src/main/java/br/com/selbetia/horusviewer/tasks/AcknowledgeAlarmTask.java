/*
 * Sends an alarm acknowledgement to the server off the main thread and reports the outcome through
 * an AcknowledgeAlarmEvent. acknowledgeAlarms posts a JSON body built from the alarm id and the
 * current SignalR connection id. It calls acknowledgeAlarmsFinished for HTTP 200 and
 * acknowledgeAlarmsFailed for anything else. SignalRService.connect must have run first so that
 * the static hub connection exists.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.AcknowledgeAlarmEvent;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AcknowledgeAlarmTask {
    private AcknowledgeAlarmEvent acknowledgeAlarmEvent;
    private final String TAG = "AcknowledgeAlarmTask";

    public AcknowledgeAlarmTask(AcknowledgeAlarmEvent event) {
        this.acknowledgeAlarmEvent = event;
    }

    public void acknowledgeAlarms(boolean acknowlegedAllMeasures, String equipmentDataId) {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url = null;
                String data = null;

                try {
                    Map<String, Object> map = new HashMap<>();
                    // When every measure is acknowledged, the body carries only
                    // CLIENT_CONNECTION_ID; otherwise it also carries ALARM_ID with the given
                    // equipment data id.
                    if(!acknowlegedAllMeasures) {
                        map.put("ALARM_ID", equipmentDataId);
                    }
                    // Sends this client's hub connection id along with the acknowledgement.
                    map.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());

                    Gson gson = new Gson();
                    data = gson.toJson(map);
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/acknowledgeAlarms";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().post(url, data);
            }

            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                // A null response also throws here, so it ends in the failed callback like any
                // non-200 code.
                try {
                    if (webServiceResponse.getResponseCode() == 200)
                        acknowledgeAlarmEvent.acknowledgeAlarmsFinished();
                    else
                        acknowledgeAlarmEvent.acknowledgeAlarmsFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    acknowledgeAlarmEvent.acknowledgeAlarmsFailed();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }
}
