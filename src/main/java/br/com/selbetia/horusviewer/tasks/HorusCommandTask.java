/*
 * Checks whether a user may send a command from a given screen, and sends a set-value command to
 * an equipment; both are JSON POSTs on background AsyncTasks, with results reported through a
 * HorusCommandEvent. A successful check hands back the component and the username, the values a
 * caller has on hand to then call sendCommand. sendCommand also reads the connection id of the
 * static SignalR hub connection, so that connection must exist when the background step runs.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.HorusCommandEvent;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MUser;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HorusCommandTask {
    private final String TAG = "HorusCommandTask";
    private HorusCommandEvent horusCommandEvent;
    /**
     * Only its id is used, as SCREEN_ID in every permission check; a null screen makes building
     * the request throw, which leaves postUrl null.
     */
    private MScreen screen;

    public HorusCommandTask(HorusCommandEvent horusCommandEvent, MScreen screen) {
        this.horusCommandEvent = horusCommandEvent;
        this.screen = screen;
    }

    public void isUserAllowedToSendCommand(final MUser userToBeValidated, final MFullComponent component) {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    Map<String, Object> mapParams = new HashMap<>();
                    // Gson serializes the whole MUser object under USER, so every non-transient
                    // field of that object is sent.
                    mapParams.put("USER", userToBeValidated);
                    // A fixed string that identifies this client in the request, sent together
                    // with the screen id.
                    mapParams.put("APPLICATION_NAME", "HORUS_VIEWER_ANDROID");
                    mapParams.put("SCREEN_ID", screen.getId());

                    postJson = new Gson().toJson(mapParams);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS
                            + "api/cross/validateIfUserCanExecuteTheCommand";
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
                    // Only status 200 means allowed, and the body is not read. Any other code
                    // reaches isUserAllowedToSendCommandFailed, so to the listener a refusal looks
                    // the same as a network error.
                    if (result.getResponseCode() == 200) {
                        horusCommandEvent.isUserAllowedToSendCommandFinished(component, userToBeValidated.getUsername());
                    } else {
                        horusCommandEvent.isUserAllowedToSendCommandFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    horusCommandEvent.isUserAllowedToSendCommandFailed();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * All four values are sent as given, under EQUIPMENT_ID, OID, VALUE_TO_SET and USERNAME, with
     * no checks here.
     */
    public void sendCommand(final String oidValue,
                            final String valueToSet,
                            final String equipmentId,
                            final String username) {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String postUrl;
                String postJson = null;

                try {
                    Map<String, Object> mapParams = new HashMap<>();
                    mapParams.put("EQUIPMENT_ID", equipmentId);
                    mapParams.put("OID", oidValue);
                    mapParams.put("VALUE_TO_SET", valueToSet);
                    // The hub connection is read when the background step runs. If
                    // staticHubConnection is null, the exception is caught, postUrl becomes null,
                    // and the post still runs.
                    mapParams.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());
                    mapParams.put("USERNAME", username);

                    postJson = new Gson().toJson(mapParams);
                    postUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/screen/executeCommandOnEquipment";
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
                    // Success means only that the server answered 200; the response body is
                    // ignored.
                    if (result.getResponseCode() == 200) {
                        horusCommandEvent.sendCommandFinished();
                    } else {
                        horusCommandEvent.sendCommandFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    horusCommandEvent.sendCommandFailed();
                }
            }
        }.execute(null, null, null);
    }
}
