/*
 * Sends the device's push notification token, read from StaticData.firebaseToken, to the server in
 * a background POST, and reports the result through a HorusPushNotificationEvent. The token is
 * read when doInBackground runs, not when the task is built. It must therefore be set before that
 * step starts. The response body is ignored; only status 200 counts as success, and every other
 * outcome calls updatePushNotificationTokenFailed.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.HorusPushNotificationEvent;
import br.com.selbetia.horusviewer.utils.StaticData;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HorusPushNotificationTask {
    /**
     * The log tag lacks the Horus prefix of the class name, so log filters must use
     * "PushNotificationTask".
     */
    private final String TAG = "PushNotificationTask";
    private HorusPushNotificationEvent horusPushNotificationEvent;

    public HorusPushNotificationTask(HorusPushNotificationEvent horusPushNotificationEvent) {
        try {
            this.horusPushNotificationEvent = horusPushNotificationEvent;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call posts the current token once and triggers exactly one of the two callbacks, unless
     * the finished callback throws, in which case the catch also calls the failed one.
     */
    public void updatePushNotificationToken() {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    Map<String, Object> mapParams = new HashMap<>();
                    // The value is whatever StaticData.firebaseToken holds at that moment, null
                    // included; nothing here checks it.
                    mapParams.put("PUSH_NOTIFICATION_TOKEN", StaticData.firebaseToken);

                    postJson = new Gson().toJson(mapParams);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/updatePushNotificationToken";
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
                    // A null result makes getResponseCode throw, which is caught below and
                    // reported as a failure.
                    if (result.getResponseCode() == 200) {
                        horusPushNotificationEvent.updatePushNotificationTokenFinished();
                    } else {
                        horusPushNotificationEvent.updatePushNotificationTokenFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    horusPushNotificationEvent.updatePushNotificationTokenFailed();
                }
            }
        }.execute(null, null, null);
    }
}
