/*
 * Fetches one page of detail for an alarm measure in the background and delivers it through an
 * AlarmDetailEvent. The page number, measure id and token form the GET path. On HTTP 200 the body
 * is parsed into an MAlarmDetail and passed to getAlarmDetailsFinished. Other codes, a null
 * response or a parse error call getAlarmDetailsFailed.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.AlarmDetailEvent;
import br.com.selbetia.horusviewer.models.MAlarmDetail;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.UUID;

public class AlarmDetailTask {
    private AlarmDetailEvent alarmDetailEvent;
    private final String TAG = "AlarmDetailTask";

    public AlarmDetailTask(AlarmDetailEvent event) {
        this.alarmDetailEvent = event;
    }

    public void getAlarmDetails(final int page, final UUID objectsMeasureId, final String token ) {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url;
                try {
                    // Values are joined as path segments, so page 3 gives
                    // ".../loadAlarmDetail/3/<measure id>/<token>"; a null id becomes the text
                    // "null".
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/v/2/loadAlarmDetail/" + page + "/" + String.valueOf(objectsMeasureId) + "/" + token;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    url = null;
                }

                return new RestService().get(url);
            }

            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                try {
                    if(webServiceResponse.getResponseCode()  == 200){
                        Gson gson = new Gson();
                        Type typeOfObject = new TypeToken<MAlarmDetail>() {}.getType();
                        // An empty body makes Gson return null, and that null is still passed to
                        // the finished callback.
                        MAlarmDetail alarmDetail = gson.fromJson(webServiceResponse.getResultMessage(), typeOfObject);
                        alarmDetailEvent.getAlarmDetailsFinished(alarmDetail);
                    }
                    else
                        alarmDetailEvent.getAlarmDetailsFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    alarmDetailEvent.getAlarmDetailsFailed();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }
}
