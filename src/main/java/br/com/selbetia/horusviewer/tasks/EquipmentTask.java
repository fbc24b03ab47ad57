/*
 * Loads the list of equipments from the server with a GET in the background and reports it through
 * an EquipmentEvent. getEquipments builds the URL and performs the request off the main thread. On
 * the UI thread it then parses a 200 body into MEquipment objects in the order the server sent
 * them and calls getEquipmentsFinished. Any other status, or any exception, calls
 * getEquipmentsFailed.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.EquipmentEvent;
import br.com.selbetia.horusviewer.models.MEquipment;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EquipmentTask {
    private final String TAG = "EquipmentTask";
    private EquipmentEvent equipmentEvent;

    public EquipmentTask(EquipmentEvent equipmentEvent) {
        this.equipmentEvent = equipmentEvent;
    }

    public void getEquipments() {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                String getUrl;

                try {
                    getUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "api/mobile/equipments";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    getUrl = null;
                }

                // The request carries no body or parameters of its own, so which equipments come
                // back is decided by the server and RestService.
                return new RestService().get(getUrl);
            }

            @Override
            protected void onPostExecute(WebServiceResponse result) {
                try {
                    if (result.getResponseCode() == 200) {
                        // Unlike the chart tasks, this list is not sorted. A body of JSON null
                        // yields a null list, and that null goes straight to
                        // getEquipmentsFinished.
                        List<MEquipment> listEquipments = new Gson().fromJson(result.getResultMessage(), new TypeToken<ArrayList<MEquipment>>() {
                        }.getType());
                        equipmentEvent.getEquipmentsFinished(listEquipments);
                    } else {
                        equipmentEvent.getEquipmentsFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    equipmentEvent.getEquipmentsFailed();
                }
            }
        }.execute(null, null, null);
    }
}
