/*
 * Fetches camera components for one screen and their snapshot images, each in its own background
 * task, and reports through a CameraEvent. getVideoComponents GETs the screen's components,
 * unwraps the "Components" array and hands the list to getCamerasFinished. getVideoImage posts a
 * reduced copy of one component. It returns the response bytes along with the caller's view and
 * component, so the listener knows which view to update. The screen id is fixed at construction
 * and reused by every getVideoComponents call.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.CameraEvent;
import br.com.selbetia.horusviewer.models.MComponentVideo;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CameraTask {
    private CameraEvent cameraEvent;
    private final String TAG = "CameraTask";
    private UUID screenId;
    List<MComponentVideo> componentVideos;

    public CameraTask(CameraEvent event, UUID screenId) {
        this.cameraEvent = event;
        this.screenId = screenId;
    }

    public void getVideoComponents() {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                try {
                    // If screenId is null, toString() throws; the catch then returns null, and
                    // onPostExecute reports getCamerasFailed.
                    String url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/getComponentVideoOfThisScreen/" + screenId.toString();

                    RestService service = new RestService();
                    return service.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
                return null;

            }

            @Override
            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                try {
                    if (webServiceResponse.getResponseCode() == 200) {
                        try {
                            List<MComponentVideo> componentVideos = new ArrayList<>();
                            Gson gson = new Gson();

                            JsonParser parser = new JsonParser();
                            // The cast needs a JSON object at the top level; an array or a
                            // primitive throws ClassCastException, which is caught below as a
                            // failure.
                            JsonObject json = (JsonObject) parser.parse(webServiceResponse.getResultMessage());

                            if(json != null){
                                // If "Components" is absent, jsonArray is null and the loop's
                                // size() call throws, which ends in getCamerasFailed.
                                JsonArray jsonArray = json.getAsJsonArray("Components");

                                for(int i = 0; i < jsonArray.size(); i++) {
                                    // Each element is serialized again and parsed on its own, and
                                    // an element Gson maps to null, such as JSON null, is skipped
                                    // instead of failing the whole list.
                                    MComponentVideo component = gson.fromJson(jsonArray.get(i).toString(), MComponentVideo.class);
                                    if(component != null){
                                        componentVideos.add(component);
                                    }
                                }
                            }

                            // The first argument is false for this call; an empty list still
                            // counts as success.
                            cameraEvent.getCamerasFinished(false, componentVideos);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, e.getMessage());
                            cameraEvent.getCamerasFailed();
                        }
                    } else {
                        cameraEvent.getCamerasFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    cameraEvent.getCamerasFailed();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }

    public void getVideoImage(View view, MComponentVideo componentVideo) {
        AsyncTask<Void, Void, WebServiceResponse> asyncTask = new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                try {
                    String url = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/cross/v/2/getVideoImageWithoutCompress/";
                    RestService service = new RestService();

                    // Only these seven fields go into the request body; every other field keeps
                    // what the no-argument constructor gives it.
                    MComponentVideo componentVideoParams = new MComponentVideo();
                    componentVideoParams.setPassword(componentVideo.getPassword());
                    componentVideoParams.setModel(componentVideo.getModel());
                    componentVideoParams.setLastUpdate(componentVideo.getLastUpdate());
                    componentVideoParams.setPolling(componentVideo.getPolling());
                    componentVideoParams.setScreenCompositionId(componentVideo.getScreenCompositionId());
                    componentVideoParams.setUrl(componentVideo.getUrl());
                    componentVideoParams.setUser(componentVideo.getUser());

                    Gson gson = new Gson();
                    return service.post(url, gson.toJson(componentVideoParams));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(WebServiceResponse webServiceResponse) {
                try {
                    if(webServiceResponse.getResponseCode() == 200) {
                        try {
                            // The body string is turned into bytes with the platform default
                            // charset and no Base64 decoding, so the listener receives the bytes
                            // of the response text.
                            byte[] decodedString = webServiceResponse.getResultMessage().getBytes(Charset.defaultCharset());
                            cameraEvent.updateCamerasFinished(view, false, decodedString, componentVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, e.getMessage());
                            cameraEvent.updateCamerasFailed(view, componentVideo);
                        }
                    }else {
                        // A non-200 reply still goes to updateCamerasFinished, with null bytes,
                        // while updateCamerasFailed is used only when an exception is thrown.
                        cameraEvent.updateCamerasFinished(view, false, null, componentVideo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    cameraEvent.updateCamerasFailed(view, componentVideo);
                }
            }
        };
        asyncTask.execute(null, null, null);
    }
}
