/*
 * Wraps three server calls used by the main screen: loading the user's main content, registering
 * the hub connection for map icon updates, and logging out. Each public method starts an
 * AsyncTask. The request is built and sent through RestService in doInBackground on a worker
 * thread. The outcome is then reported in onPostExecute, on the UI thread, to the MainEvent
 * listener given at construction. Only status 200 leads to a Finished callback. Any other code, or
 * an exception while reading the response, leads to the matching Failed callback. The map icon
 * registration reads the connection id from SignalRService.staticHubConnection when its request is
 * built.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.MainEvent;
import br.com.selbetia.horusviewer.models.MProfile;
import br.com.selbetia.horusviewer.models.MProfileScreen;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MUser;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainTask {

    /**
     * Listener for all results of this class; every callback is invoked from an onPostExecute, so
     * it runs on the UI thread.
     */
    private MainEvent mainEvent;
    /**
     * Log tag shared by every catch block here that logs.
     */
    private final String TAG = "MainTask";

    public MainTask(MainEvent mainEvent) {
        try {
            this.mainEvent = mainEvent;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the main content with a GET and parses the body into one user plus lists of screens,
     * profile-screen links and profiles, then reports them together in a single callback.
     */
    public void getMainContent() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url = null;

                try{
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/mainContent";
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                // The GET runs here on the worker thread; whatever RestService returns is passed
                // unchanged to onPostExecute.
                return new RestService().get(url);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try{
                    // Only an exact 200 counts as success; any other code, including other 2xx
                    // codes, goes to getMainContentFailed.
                    if (response.getResponseCode() == 200) {
                        Gson gson = new Gson();
                        // Each of these stays null when its key is absent from the JSON, while a
                        // present but empty array gives an empty list.
                        MUser user = null;
                        List<MScreen> screens = null;
                        List<MProfile> profiles = null;
                        List<MProfileScreen> profileScreens = null;

                        // The body must be a JSON object; any other JSON value fails this cast and
                        // ends in the catch block as a failure.
                        JsonObject json = (JsonObject) new JsonParser().parse(response.getResultMessage());

                        if (json.has("User"))
                            user = gson.fromJson(json.get("User"), MUser.class);

                        if (json.has("ScreenList")) {
                            JsonArray jsonArray = json.getAsJsonArray("ScreenList");
                            screens = new ArrayList<>();
                            MScreen screen;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Each element is turned back into a JSON string and parsed on its
                                // own; a JSON null element parses to null and is skipped.
                                screen = gson.fromJson(jsonArray.get(i).toString(), MScreen.class);
                                if (screen != null)
                                    screens.add(screen);
                            }
                        }

                        if (json.has("ProfileScreenList")) {
                            JsonArray jsonArray = json.getAsJsonArray("ProfileScreenList");
                            profileScreens = new ArrayList<>();
                            MProfileScreen profileScreen;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                profileScreen = gson.fromJson(jsonArray.get(i).toString(), MProfileScreen.class);
                                if (profileScreen != null)
                                    profileScreens.add(profileScreen);
                            }
                        }

                        if (json.has("ProfileList")) {
                            JsonArray jsonArray = json.getAsJsonArray("ProfileList");
                            profiles = new ArrayList<>();
                            MProfile profile;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                profile = gson.fromJson(jsonArray.get(i).toString(), MProfile.class);
                                if (profile != null)
                                    profiles.add(profile);
                            }
                        }

                        // The user is the only required part: without a User key the call fails
                        // even if every list parsed. The first argument passed on success is
                        // always false here.
                        if (user == null) mainEvent.getMainContentFailed();
                        else mainEvent.getMainContentFinished(false, user, profiles, screens, profileScreens);
                    }else
                        mainEvent.getMainContentFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    mainEvent.getMainContentFailed();
                }
            }
        };

        // The three nulls fill the Void varargs; doInBackground ignores its parameters.
        task.execute(null, null, null);
    }

    /**
     * Posts the given screen ids under SCREEN_IDS and this client's hub connection id under
     * CLIENT_CONNECTION_ID to the icons update registration endpoint. Gson writes each UUID in its
     * string form.
     */
    public void registerUserToReceiveMapIconsUpdate(final List<UUID> screens) {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String requestData = null, requestAddress = null;

                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("SCREEN_IDS", screens);
                    data.put("CLIENT_CONNECTION_ID", SignalRService.staticHubConnection.getConnectionId());

                    requestData = new Gson().toJson(data);
                    requestAddress = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/registerUserToReceiveIconsUpdate";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                // RestService.post is called even when building the body threw, in which case the
                // address and body are still null.
                return new RestService().post(requestAddress, requestData);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try {
                    // The response body is not read; the status code alone decides between the two
                    // callbacks.
                    if (response.getResponseCode() == 200){
                        mainEvent.registerUserToReceiveMapIconsUpdateFinished();
                    }else
                        mainEvent.registerUserToReceiveMapIconsUpdateFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    mainEvent.registerUserToReceiveMapIconsUpdateFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Calls the logout endpoint with a GET that carries no body. Only the status code is checked,
     * and the response content is ignored.
     */
    public void logout() {
        AsyncTask<Void, Void, WebServiceResponse> task = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String url = null;

                try{
                    url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/v/2/logoutAndRemovePushNotificationToken";
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }

                // Sent on the worker thread; the response goes to onPostExecute below.
                return new RestService().get(url);
            }

            @Override
            protected void onPostExecute(WebServiceResponse response) {
                try{
                    // 200 reports logoutFinished; any other code, or an exception while checking,
                    // reports logoutFailed.
                    if (response.getResponseCode() == 200)
                        mainEvent.logoutFinished();
                    else mainEvent.logoutFailed();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    mainEvent.logoutFailed();
                }
            }
        };

        task.execute(null, null, null);
    }

}
