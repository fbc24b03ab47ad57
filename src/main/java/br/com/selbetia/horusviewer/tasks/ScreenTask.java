/*
 * Groups the server calls made for one screen. These cover loading its components and
 * translations, connecting and disconnecting it, fetching current values for OIDs, forcing a
 * measure refresh, and snoozing an equipment data item. The screen id fixed at construction goes
 * into the URL of the loadScreen and loadTranslateData calls and into the body of the connect,
 * disconnect and updateMeasures posts. Every POST body also carries this client's connection id,
 * read from SignalRService.staticHubConnection. Each method sends its request in an AsyncTask
 * background step and then reports to the ScreenEvent listener in onPostExecute on the UI thread.
 * Status 200 gives a Finished callback; any other status, or an exception while handling the
 * response, gives the matching Failed callback.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.ScreenEvent;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreenUpdatedValue;
import br.com.selbetia.horusviewer.models.MTPTranslateData;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

public class ScreenTask {

    /**
     * Listener receiving every result of this class, always from onPostExecute on the UI thread.
     */
    private ScreenEvent screenEvent;
    /**
     * Screen the calls refer to. String.valueOf writes it into URLs, and Gson serializes it as a
     * string in POST bodies.
     */
    private UUID screenId;
    /**
     * Package-visible and kept between getTranslates calls: it is only replaced when a non-empty
     * body parses, so earlier results persist otherwise.
     */
    List<MTPTranslateData> translateData;
    private final String TAG = "ScreenTask";

    public ScreenTask(ScreenEvent screenEvent, UUID screenId) {
        this.screenEvent = screenEvent;
        this.screenId = screenId;
    }

    /**
     * Loads the screen's components with a GET, drops the excluded measure type, fills null fields
     * with defaults, and delivers the remaining list in order.
     */
    public void getScreenComponents() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestAddress = null;

                try {
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/loadScreen/" + String.valueOf(screenId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().get(requestAddress);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    if (response.getResponseCode() == 200) {
                        // The inner try routes parse errors to getScreenComponentsFailed. The
                        // outer one covers the status check and the non-200 branch.
                        try {
                            MFullComponent component;
                            List<MFullComponent> fullComponents = new ArrayList<>();
                            Gson gson = new Gson();

                            // The body must be a JSON object; a different JSON value fails this
                            // cast and is reported as a failure by the inner catch.
                            JsonObject json = (JsonObject) new JsonParser().parse(response.getResultMessage());

                            if (json.has("Components")) {
                                JsonArray jsonArray = json.getAsJsonArray("Components");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    component = gson.fromJson(jsonArray.get(i).toString(), MFullComponent.class);
                                    // Components whose measure type is VC_LINK_HTTP_RECTANGULAR
                                    // are left out. A null measure type passes this check because
                                    // equals is called on the constant, and it is then set to an
                                    // empty string below.
                                    if (component != null && !"VC_LINK_HTTP_RECTANGULAR".equals(component.getMeasureType())) {
                                        setEmptyOnNullFields(component);
                                        fullComponents.add(component);
                                    }
                                }
                            }

                            // Also reached when the Components key is missing, in which case an
                            // empty list is delivered. The first argument is always false here.
                            screenEvent.getScreenComponentsFinished(false, fullComponents);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, e.getMessage());
                            screenEvent.getScreenComponentsFailed();
                        }
                    } else {
                        screenEvent.getScreenComponentsFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.getScreenComponentsFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Normalizes a parsed component in place. Null string fields become empty strings, and date
     * fields get the current time for some components. Port type is set first so the later
     * getPortType().equals calls never see null. Timestamps use the pattern yyyy-MM-dd HH:mm:ss Z,
     * which ends in a numeric zone offset such as +0000.
     */
    private void setEmptyOnNullFields(MFullComponent fullComponent) {
        try{
            if (fullComponent.getPortType() == null)
                fullComponent.setPortType("");

            // A null measure type becomes empty. A VC_LINKSCREEN_LABEL component gets the current
            // time as its date, replacing any date sent by the server.
            if (fullComponent.getMeasureType() == null)
                fullComponent.setMeasureType("");
            else
                if (fullComponent.getMeasureType().equals("VC_LINKSCREEN_LABEL"))
                    fullComponent.setDateTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z"));

            // Unbraced nesting: the first else belongs to the inner SYSTEM check and the second to
            // the null check. SYSTEM ports get the current time whether or not a date arrived,
            // while other ports keep a received date or get an empty string. Example: port null,
            // measure VC_LINKSCREEN_LABEL, date null. The port becomes the empty string, the label
            // branch sets the current time, and this block sees a non-null date; since the port is
            // not SYSTEM, that date is kept.
            if (fullComponent.getDateTime() == null)
                if (fullComponent.getPortType().equals("SYSTEM"))
                    fullComponent.setDateTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z"));
                else
                    fullComponent.setDateTime("");
            else
                if (fullComponent.getPortType().equals("SYSTEM"))
                    fullComponent.setDateTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z"));

            // From here, each string field is only replaced with an empty string when it is null;
            // non-null values pass through untouched.
            if (fullComponent.getDescription() == null)
                fullComponent.setDescription("");
            if (fullComponent.getOidAlarmState() == null)
                fullComponent.setOidAlarmState("");
            if (fullComponent.getOidValue() == null)
                fullComponent.setOidValue("");

            // Unlike the date above, the server date is only touched when null: SYSTEM ports get
            // the current time and others an empty string. A received value is kept even for
            // SYSTEM ports.
            if (fullComponent.getServerDateTime() == null)
                if (fullComponent.getPortType().equals("SYSTEM"))
                    fullComponent.setServerDateTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z"));
                else
                    fullComponent.setServerDateTime("");

            if (fullComponent.getStatusDescription0() == null)
                fullComponent.setStatusDescription0("");
            if (fullComponent.getStatusDescription1() == null)
                fullComponent.setStatusDescription1("");
            if (fullComponent.getStatusDescription2() == null)
                fullComponent.setStatusDescription2("");
            if (fullComponent.getStatusDescription3() == null)
                fullComponent.setStatusDescription3("");
            if (fullComponent.getStatusDescription4() == null)
                fullComponent.setStatusDescription4("");
            if (fullComponent.getStatusDescription5() == null)
                fullComponent.setStatusDescription5("");
            if (fullComponent.getStyle() == null)
                fullComponent.setStyle("");
            if (fullComponent.getTPMeteringMax() == null)
                fullComponent.setTPMeteringMax("");
            if (fullComponent.getTPMeteringMin() == null)
                fullComponent.setTPMeteringMin("");
            if (fullComponent.getUnit() == null)
                fullComponent.setUnit("");
            if (fullComponent.getValue() == null)
                fullComponent.setValue("");
            if (fullComponent.getVideoPassword() == null)
                fullComponent.setVideoPassword("");
            if (fullComponent.getVideoUsername() == null)
                fullComponent.setVideoUsername("");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts SCREEN_ID and the hub connection id to the connectScreen endpoint. Only the status
     * code is checked; the body is not read.
     */
    public void connectOnScreen() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("SCREEN_ID", screenId);
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/screen/connectScreen";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                // Sent on the worker thread; when body construction threw, the address and body
                // reach RestService as null.
                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    if (response.getResponseCode() == 200)
                        screenEvent.connectOnScreenFinished();
                    else
                        screenEvent.connectOnScreenFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.connectOnScreenFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Requests current values for the given OIDs, grouped by equipment id, and delivers them keyed
     * by equipment id and then by OID string.
     */
    public void updateScreenValues(final Map<UUID, List<String>> equipmentOids) {
        // The body carries the given map unchanged under OIDS. Gson writes each UUID key in its
        // string form, with each value as an array of OID strings.
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());
                    data.put("OIDS", equipmentOids);

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/screen/updateScreenValues";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    if (response.getResponseCode() == 200) {
                        Gson gson = new Gson();
                        Map<UUID, Map<String, MScreenUpdatedValue>> screenUpdatedValues;

                        // The TypeToken keeps the full generic type, so Gson parses the outer keys
                        // back into UUIDs and the inner values into MScreenUpdatedValue objects
                        // rather than generic maps. An empty body or a JSON null gives a null map,
                        // which is still passed to updateScreenValuesFinished.
                        Type responseMap = new TypeToken<Map<UUID, Map<String, MScreenUpdatedValue>>>(){}.getType();
                        screenUpdatedValues = gson.fromJson(response.getResultMessage(), responseMap);

                        screenEvent.updateScreenValuesFinished(screenUpdatedValues);
                    }else
                        screenEvent.updateScreenValuesFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.updateScreenValuesFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Posts one snooze request with the equipment data id, the connection id and the snooze value
     * passed through as given under VALUE. It uses neither the screen id nor the response body.
     */
    public void snooze(final UUID equipmentDataId, final String snooze) {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());
                    data.put("EQUIPMENT_DATA_ID", equipmentDataId);
                    data.put("VALUE", snooze);

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/snooze";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    // Only the status is used: 200 calls snoozeFinished and anything else calls
                    // snoozeFailed.
                    if (response.getResponseCode() == 200) {
                        screenEvent.snoozeFinished();
                    }else  screenEvent.snoozeFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.snoozeFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Posts the connection id and SCREEN_ID to the disconnectScreen endpoint, using the same body
     * keys as connectOnScreen.
     */
    public void disconnectScreen() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());
                    data.put("SCREEN_ID", screenId);

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/screen/disconnectScreen";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    // 200 reports disconnectScreenFinished; other codes and exceptions report
                    // disconnectScreenFailed.
                    if (response.getResponseCode() == 200)
                        screenEvent.disconnectScreenFinished();
                    else
                        screenEvent.disconnectScreenFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.disconnectScreenFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Posts the screen id, the connection id and a fixed APPLICATION_NAME string to the
     * updateMeasures endpoint. Only the status code is reported back.
     */
    public void forceUpdateScreenMeasures() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("SCREEN_ID", screenId);
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());
                    data.put("APPLICATION_NAME", "HORUS_VIEWER_ANDROID");

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/screen/updateMeasures";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    // The response body is ignored; success depends only on a 200 status.
                    if (response.getResponseCode() == 200)
                        screenEvent.forceUpdateScreenMeasuresFinished();
                    else
                        screenEvent.forceUpdateScreenMeasuresFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    screenEvent.forceUpdateScreenMeasuresFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Loads the translation list for this screen with a GET, parses it into MTPTranslateData
     * objects, and stores it in translateData before reporting.
     */
    public void getTranslates() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url = null;

                try {
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/loadTranslateData/" + String.valueOf(screenId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                return new RestService().get(url);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    if (response.getResponseCode() == 200) {
                        try {
                            Gson gson = new Gson();

                            String texto = response.getResultMessage();

                            // An empty body skips parsing, so the callback gets translateData as
                            // it stood from an earlier call, or null if none has succeeded. A
                            // non-empty body replaces it.
                            if (!texto.isEmpty()) {
                                Type responseMap = new TypeToken<List<MTPTranslateData>>() {
                                }.getType();
                                translateData = gson.fromJson(texto, responseMap);
                            }

                            // The boolean argument is false on this success path and on all three
                            // failure paths of this method.
                            screenEvent.getTranslatesFinished(translateData, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            screenEvent.getTranslatesFailed(false);
                            Log.d(TAG, e.getMessage());
                        }
                    } else
                            screenEvent.getTranslatesFailed(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    screenEvent.getTranslatesFailed(false);
                    Log.d(TAG, e.getMessage());
                }
            }
        };

        task.execute(null, null, null);
    }
}
