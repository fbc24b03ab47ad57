/*
 * Loads pages of recent alarms in the background, either across all screens or for one screen, and
 * reports them through a shared AlarmEvent. Each method builds a GET path from the page, the
 * screen id where there is one, and the token. On HTTP 200 it parses the body as a list of MAlarm
 * and calls getAlarmsFinished; any other code, a null response or a parse error calls
 * getAlarmsFailed. Both methods use the same callbacks, so the callback alone does not tell a
 * listener which query produced a list.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.AlarmEvent;
import br.com.selbetia.horusviewer.models.MAlarm;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlarmTask {
    private AlarmEvent alarmEvent;
    private final String TAG = "AlarmTask";

    public AlarmTask(AlarmEvent event) {
        this.alarmEvent = event;
    }

    public void getAlarms(final int page, final String token) {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url;
                try {
                    // Page 0 with token "t" requests BASE_SERVER_ADDRESS +
                    // "api/mobile/v/2/loadRecentAlarms/0/t"; the token is appended as given,
                    // without encoding.
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/v/2/loadRecentAlarms/" + page + "/" + token;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    url = null;
                }

                return new RestService().get(url);
            }

            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                try {
                    if(webServiceResponse.getResponseCode()  == 200) {
                        Gson gson = new Gson();
                        Type typeOfObject = new TypeToken<ArrayList<MAlarm>>() {}.getType();
                        // An empty JSON array yields an empty list, which still counts as success.
                        List<MAlarm> alarms = gson.fromJson(webServiceResponse.getResultMessage(), typeOfObject);
                        alarmEvent.getAlarmsFinished(alarms);
                    }
                    else
                        alarmEvent.getAlarmsFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    alarmEvent.getAlarmsFailed();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }


    /**
     * Same flow as getAlarms, with the screen id placed between page and token, e.g.
     * ".../loadRecentAlarmsByScreen/1/<screen id>/t"; a null screenId is concatenated as the text
     * "null".
     */
    public void getAlarmsByScreenId(final int page, final String screenId, final String token) {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url;
                try {
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/v/2/loadRecentAlarmsByScreen/" +
                            page + "/" + screenId + "/" + token;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    url = null;
                }

                return new RestService().get(url);
            }

            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                try {
                    // Parsing happens in onPostExecute, so it runs on the main thread just before
                    // the callback.
                    if(webServiceResponse.getResponseCode()  == 200) {
                        Gson gson = new Gson();
                        Type typeOfObject = new TypeToken<ArrayList<MAlarm>>() {}.getType();
                        List<MAlarm> alarms = gson.fromJson(webServiceResponse.getResultMessage(), typeOfObject);
                        alarmEvent.getAlarmsFinished(alarms);
                    }
                    else
                        alarmEvent.getAlarmsFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    alarmEvent.getAlarmsFailed();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }

}
