/*
 * Shows the equipment list in a ListView, sorted by name. On a fresh start it shows a progress
 * dialog and asks EquipmentTask for the list. The result comes back through the EquipmentEvent
 * callbacks getEquipmentsFinished or getEquipmentsFailed, and both of them hide the dialog. The
 * received list is kept in stateEquipments and saved as JSON, so a recreated activity can rebuild
 * the screen from the Bundle.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.adapters.EquipmentAdapter;
import br.com.selbetia.horusviewer.events.EquipmentEvent;
import br.com.selbetia.horusviewer.models.MEquipment;
import br.com.selbetia.horusviewer.tasks.EquipmentTask;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class EquipmentActivity extends AppCompatActivity implements EquipmentEvent {

    private final String TAG = "EquipmentActivity";

    /**
     * Last list handed to getEquipmentsFinished, which may be null or empty. Only a non-null list
     * is written to the Bundle.
     */
    private List<MEquipment> stateEquipments;

    private ListView listViewEquipments;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_equipments);
            setTitle(getString(R.string.equipments));

            listViewEquipments = findViewById(R.id.listview_equipments_equipments);

            Toolbar toolbar = findViewById(R.id.activityequipments_toolbar);
            setSupportActionBar(toolbar);

            progressDialog = new Util().progressDialog(EquipmentActivity.this);

            // The saved list is shown again once it had arrived; otherwise it is loaded again.
            if (savedInstanceState != null && savedInstanceState.containsKey("Equipment")) {

                Gson gson = new Gson();

                // The anonymous TypeToken keeps the generic List<MEquipment> type, so Gson builds
                // MEquipment objects instead of generic maps.
                Type responseType = new TypeToken<List<MEquipment>>() {
                }.getType();

                List<MEquipment> list = gson.fromJson(savedInstanceState.getString("Equipment"), responseType);

                // Goes through the normal callback, so the restored list is sorted and bound like
                // a fresh result. It also hides the dialog, which this branch never showed.
                getEquipmentsFinished(list);

            } else {

                Util.showProgressDialog(progressDialog, true);

                new EquipmentTask(this).getEquipments();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            super.onSaveInstanceState(savedInstanceState);

            Gson gson = new Gson();

            // While nothing has arrived the key is left out, so the next onCreate loads again. An
            // empty list is saved, and restoring it leaves the list view empty.
            if (stateEquipments != null) {
                savedInstanceState.putString("Equipment", gson.toJson(stateEquipments));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getEquipmentsFinished(List<MEquipment> equipments) {
        try {

            // Stored before the empty check, so an empty result is remembered too and survives
            // recreation.
            stateEquipments = equipments;

            if (equipments == null || equipments.size() == 0) {
                return;
            }

            // Sorts in place with String.compareTo, which is case-sensitive: "Zeta" sorts before
            // "alpha" because 'Z' (90) is below 'a' (97). A null name throws, the catch below
            // runs, and the list stays unbound.
            Collections.sort(equipments, (eq1, eq2) -> eq1.getName().compareTo(eq2.getName()));

            EquipmentAdapter adapter = new EquipmentAdapter(this, equipments);

            listViewEquipments.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The dialog is hidden on every path, including the early return for a null or empty
            // list.
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void getEquipmentsFailed() {
        try {

            Log.d(TAG, "getEquipmentsFailed");

            Util.showProgressDialog(progressDialog, false);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

}
