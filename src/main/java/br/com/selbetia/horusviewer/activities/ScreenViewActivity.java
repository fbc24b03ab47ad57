/*
 * Shows one monitoring screen as a list of components and keeps their values current by polling.
 * On a fresh start it fetches the screen's component list and then its value translations. It then
 * sorts the list, binds it to a ScreenViewAdapter, collects the OIDs to request per equipment and
 * connects the screen; each connect or poll result schedules the next poll through a single
 * Handler. Each poll answer is flattened to "equipmentId;oid" keys, applied to the components'
 * alarm state and shown value, copied into StaticData.mapScreenUpdatedValue and drawn into the
 * visible rows. Long-pressing a row offers a datalogger chart, snooze, opening a linked screen or
 * a password-checked command, with results coming back through the ScreenEvent and
 * HorusCommandEvent callbacks.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.adapters.ScreenViewAdapter;
import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.HorusCommandEvent;
import br.com.selbetia.horusviewer.events.ScreenEvent;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MScreenUpdatedValue;
import br.com.selbetia.horusviewer.models.MTPTranslateData;
import br.com.selbetia.horusviewer.models.MUser;
import br.com.selbetia.horusviewer.tasks.HorusCommandTask;
import br.com.selbetia.horusviewer.tasks.ScreenTask;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.StaticData;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own listener for ScreenTask results (ScreenEvent) and HorusCommandTask results
 * (HorusCommandEvent); each task is given this instance and answers through one of the Finished or
 * Failed methods below.
 */
public class ScreenViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ScreenEvent, HorusCommandEvent
{
    private final String TAG = "ScreenViewActivity";

    /**
     * The screen being shown, read from the "Screen" intent extra in onCreate; its id goes to
     * every ScreenTask created here.
     */
    private MScreen screen;
    /**
     * Components of the screen, sorted before binding; list rows are looked up by and read back as
     * their component through the view tag. Written to the saved state as JSON.
     */
    private List<MFullComponent> stateFullComponents;
    private ListView listViewComponents;
    /**
     * Delay between polls in milliseconds, set on a fresh load from the screen's polling timer in
     * seconds, so 5 becomes 5000; 1000 until then. Being static, it is shared by every instance,
     * so the most recent fresh load sets it for all open screens.
     */
    private static int screenPollingTimer = 1000;

    /**
     * Holds this screen's pending tick, so a linked screen opened on top leaves it alone. Replaced
     * on every reactivateTimer call.
     */
    private Handler timerHandler;
    private Runnable timerRunnable;
    /**
     * Translations from the last getTranslatesFinished call; being static it outlives the
     * instance, and a recreated screen hands it back to getTranslatesFinished instead of fetching
     * again.
     */
    private static List<MTPTranslateData> translateData;
    /**
     * Per component id as a string, a map from a raw value to the text shown for it, parsed from
     * each translation's JSON; components with no entry show raw values.
     */
    Map<String, Map<String, String>> fullTranslateData = new HashMap<>();

    /**
     * Shared progress indicator, shown and hidden through Util.showProgressDialog; the snooze and
     * command dialogs replace it with a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * Used only to report a missing "Screen" extra.
     */
    private MessageSender messageSender;

    /**
     * This instance. It is passed to HorusCommandTask as the callback target, so command results
     * go to the screen the command was sent from.
     */
    private ScreenViewActivity activity;

    /**
     * Per equipment id, the value and alarm-state OIDs of its components, sent with each poll.
     * Built once after a fresh load and restored from the bundle otherwise; an OID used by two
     * components of the same equipment is listed once for each.
     */
    private Map<UUID, List<String>> oidsToUseOnRequestConnection = new HashMap<>();

    /**
     * Runs the action picked from a row's long-press menu; ids 1 to 4 are the ones the context
     * menu listener in onCreate adds. Each action catches and logs its own failure, and the item
     * is then passed on to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // targetView is the long-pressed row, and its tag holds that row's component.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        View view = info.targetView;

        switch (item.getItemId())
        {
            case 1:
                final MFullComponent tagFullComponentDatalogger = (MFullComponent) view.getTag();
                try {
                    // Opens the datalogger chart, passing the component under the "Component"
                    // extra.
                    Intent intent = new Intent(this, DataloggerChartActivity.class);

                    intent.putExtra("Component", tagFullComponentDatalogger);

                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                break;
            // Asks for a snooze time and sends it for this component; the result arrives in
            // snoozeFinished or snoozeFailed.
            case 2:
                final MFullComponent tagFullComponent = (MFullComponent) view.getTag();

                try {

                    LayoutInflater li = getLayoutInflater(); //LayoutInflater é usado para pegar um layout xml e inflar internamente
                    View promptsView = li.inflate(R.layout.dialog_snooze, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle(R.string.snooze);

                    builder.setView(promptsView);
                    final EditText editText = (EditText) promptsView.findViewById(R.id.edittext_dialog_snooze);

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() //Configura o botão Cancelar e seu click
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.d(TAG, ex.getMessage());
                            }
                        }
                    });

                    // Captured so the anonymous listener below can pass the activity, since inside
                    // it this is the listener.
                    final ScreenViewActivity thisAct = this;
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try {
                                // Snooze time is entered in minutes and sent in seconds; a field
                                // that holds no number sends nothing.
                                int timeSnooze = Integer.parseInt(editText.getText().toString()) * 60;

                                // A fresh progress indicator replaces the shared one here; the
                                // snooze callbacks hide whichever one the field holds by then.
                                progressDialog = new Util().progressDialog(thisAct);
                                // For an entry of 15 minutes the value sent is "900".
                                snooze(tagFullComponent.getId(), String.valueOf(timeSnooze));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.d(TAG, ex.getMessage());
                            }
                        }
                    });

                    AlertDialog alertDailog = builder.create();
                    alertDailog.show();
                    break;
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                break;

            // Opens the screen a link label points to: the label's oidValue holds that screen's
            // UUID, which is looked up in StaticData.mapScreen and opened in a new
            // ScreenViewActivity on top. An oidValue that is not a UUID makes UUID.fromString
            // throw, which is logged and nothing opens.
            case 3:

                final MFullComponent tagFullComponentOpenScreen = (MFullComponent) view.getTag();

                try
                {
                    MScreen linkedScreen = StaticData.mapScreen.get(UUID.fromString(tagFullComponentOpenScreen.getOidValue()));

                    Intent intent = new Intent(this, ScreenViewActivity.class);
                    intent.putExtra("Screen", linkedScreen);
                    startActivity(intent);

                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                break;

            // Asks for a username and password; a non-empty pair goes to HorusCommandTask for a
            // permission check, and only an accepted check, in isUserAllowedToSendCommandFinished,
            // opens the dialog that takes the command value.
            case 4:
                final MFullComponent compVo = (MFullComponent) view.getTag();



                try
                {
                    final   View dialogView = getLayoutInflater().inflate(R.layout.dialog_password, null);// Create custom dialog object
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.command_confirmation);
                    builder.setView(dialogView);

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.d(TAG, ex.getMessage());
                            }
                        }
                    });
                    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {

                                EditText username = (EditText) dialogView.findViewById(R.id.edittext_dialogpassword_username);
                                EditText password = (EditText) dialogView.findViewById(R.id.edittext_dialogpassword_password);

                                // If either field is empty nothing is sent, and the finally below
                                // just closes the dialog.
                                if (username != null && !TextUtils.isEmpty(username.getText().toString()) &&
                                        password != null && !TextUtils.isEmpty(password.getText().toString())) {

                                    Util.showProgressDialog(progressDialog,true);
                                    Log.d(TAG,"Send");
                                    MUser user = new MUser();
                                    user.setUsername(username.getText().toString());
                                    user.setPassword(password.getText().toString());
                                    new HorusCommandTask(activity,screen).isUserAllowedToSendCommand(user, compVo);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.d(TAG,ex.getMessage());
                               Util.showProgressDialog(progressDialog,false);
                            } finally {
                                dialog.cancel();

                                Util.showProgressDialog(progressDialog,false);
                            }
                        }
                    });
                    AlertDialog alertDailog = builder.create();
                    alertDailog.getWindow().getDecorView().setBackgroundResource(R.drawable.background_blue_gradient_menu);
                    alertDailog.show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
                break;

            default:
                break;
        }

        // The superclass result is returned for handled items as well.
        return super.onContextItemSelected(item);
    }

    /**
     * Starts the snooze request for one component of this screen; timer is the snooze length in
     * seconds as text. A failure to start it is only printed.
     */
    private void snooze(UUID idComponent, String timer)
    {
        try
        {
            new ScreenTask(this, screen.getId()).snooze(idComponent, timer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the list, its context menu and the toolbar, reads the screen to show, then starts
     * either a fresh load or a restore; every later step is driven by the task callbacks. Any
     * exception is logged and leaves the screen as far as it got.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_screen_view);

            listViewComponents = (ListView) findViewById(R.id.listview_screenview_measures);

            // Chooses the long-press items from the row's component. A link label gets only Open
            // Screen (3). Other rows get Datalogger (1) unless the port type is PING, SCRIPT,
            // KRAMER or THIRD_PARTY or the measure type is COMMAND. They then get Send Command (4)
            // for VIRTUAL_OUTPUT, KRAMER and THIRD_PARTY commands, or Snooze (2) for any port that
            // is not THIRD_PARTY.
            listViewComponents.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    MFullComponent tagFullComponent = (MFullComponent) info.targetView.getTag();


                    if (!tagFullComponent.getMeasureType().equals("VC_LINKSCREEN_LABEL"))
                    {
                        if (!tagFullComponent.getPortType().equals("PING") && !tagFullComponent.getPortType().equals("SCRIPT") && !tagFullComponent.getPortType().equals("KRAMER")
                                && !tagFullComponent.getPortType().equals("THIRD_PARTY") && !tagFullComponent.getMeasureType().equals("COMMAND")) {
                            menu.add(Menu.NONE, 1, Menu.NONE, "Datalogger");
                        }
                        // Example: a THIRD_PARTY METERING row enters this branch but fails the
                        // inner test and was refused Datalogger, so it gets no items; a KRAMER row
                        // gets only Send Command.
                        if (!tagFullComponent.getPortType().equals("VIRTUAL_OUTPUT") && !tagFullComponent.getPortType().equals("KRAMER")  && !(tagFullComponent.getPortType().equals("THIRD_PARTY") && tagFullComponent.getMeasureType().equals("COMMAND"))) {
                            if (!tagFullComponent.getPortType().equals("THIRD_PARTY")) {
                                menu.add(Menu.NONE, 2, Menu.NONE, "Snooze");
                            }
                        } else {
                            menu.add(Menu.NONE, 4, Menu.NONE, "Send Command");
                        }
                    }
                    else
                    {
                        menu.add(Menu.NONE, 3, Menu.NONE, "Open Screen");

                    }
                }


            });

            Toolbar toolbar = findViewById(R.id.activityscreenview_toolbar);
            setSupportActionBar(toolbar);

            // The same menu is also inflated into the action bar by onCreateOptionsMenu.
            toolbar.inflateMenu(R.menu.screen_menu);

            messageSender = new MessageSender(this);

            progressDialog = new Util().progressDialog(this);

            // When the extra is missing the user is told and onCreate stops here, before
            // timerRunnable is set, so no loading or polling ever starts.
            screen = (MScreen) getIntent().getSerializableExtra("Screen");

            if (screen == null) {
                messageSender.send("Ocorreu um erro ao carregar a tela.");
                return;
            }

            this.setTitle(screen.getName());

            activity = this;

            // Each tick drops any other queued tick and requests fresh values; the next tick is
            // posted only from the answer's callback, so ticks do not pile up.
            timerRunnable = new Runnable()
            {
                @Override
                public void run() {
                    try {
                        removeCallBacks();
                        updateScreenValues();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            };

            // On recreation, the component list and OID map come back from the bundle as Gson
            // JSON, and the network load is skipped. The TypeTokens keep the generic element types
            // for Gson. Restoring then goes straight to polling, using the static translateData
            // kept from the previous instance. A recreation before the list arrived loads again.
            if (savedInstanceState != null && savedInstanceState.containsKey("FullComponent")) {
                Gson gson = new Gson();
                String jsonFullcomponent = savedInstanceState.getString("FullComponent");
                List<MFullComponent> _stateFullComponents = gson.fromJson(jsonFullcomponent, new TypeToken<List<MFullComponent>>() {}.getType());
                if (savedInstanceState.containsKey("OidsToUseOnRequests")) {
                    String jsonScreenViewItemModelList = savedInstanceState.getString("OidsToUseOnRequests");
                    oidsToUseOnRequestConnection = gson.fromJson(jsonScreenViewItemModelList, new TypeToken<Map<UUID, List<String>>>() {}.getType());
                }

                getScreenComponentsFinished(true, _stateFullComponents);

            } else {
                Util.showProgressDialog(progressDialog, true);
                screenPollingTimer = screen.getPollingTimer() * 1000;

                // The answer arrives in getScreenComponentsFinished or getScreenComponentsFailed,
                // and the progress indicator shown above stays up until then.
                new ScreenTask(this, screen.getId()).getScreenComponents();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Stores the component list and the OID map as Gson JSON under the two keys onCreate checks; a
     * failure while serializing is only printed, keeping whatever was put before it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try
        {
            super.onSaveInstanceState(outState);

            Gson gson = new Gson();
            if (stateFullComponents != null)
                outState.putString("FullComponent", gson.toJson(stateFullComponents));

            if (oidsToUseOnRequestConnection != null)
                outState.putString("OidsToUseOnRequests", gson.toJson(oidsToUseOnRequestConnection));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.screen_menu, menu);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }

        return false;
    }

    /**
     * The alarm and camera items open their activity for this screen's id; the update item asks
     * the server to refresh this screen's measures, answered in forceUpdateScreenMeasuresFinished
     * or forceUpdateScreenMeasuresFailed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_show_alarms_menu) {
            Intent intent = new Intent(this, AlarmActivity.class);
            intent.putExtra("ScreenId", screen.getId());
            startActivity(intent);
            return true;
        } else if (id == R.id.action_update_measures_menu) {
            try {
                ScreenTask screenTask = new ScreenTask(this, screen.getId());
                Util.showProgressDialog(progressDialog, true);
                screenTask.forceUpdateScreenMeasures();
            } catch (Exception ex) {

            }

            return true;
        }
        else if(id == R.id.action_cameras)
        {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("ScreenId", screen.getId());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only hides the progress indicator; no adapter is set and no polling starts, so the screen
     * stays empty.
     */
    @Override
    public void getScreenComponentsFailed()
    {
        try {
            Log.d(TAG,"getScreenComponentsFailed");

            Util.showProgressDialog(progressDialog, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {

           Util.showProgressDialog(progressDialog, false);
        }

    }

    /**
     * Second loading step: keeps the list, then on restore goes straight to getTranslatesFinished
     * with the static translations, and on a fresh load requests them from the server. The finally
     * hides the progress indicator once that request is started, not when the translations arrive.
     */
    @Override
    public void getScreenComponentsFinished(boolean isRestored, List<MFullComponent> _fullComponents)
    {
        try
        {
            stateFullComponents = _fullComponents;
            if(isRestored)
            {
                getTranslatesFinished(translateData,isRestored);
            }
            else
            {
                new ScreenTask(this, screen.getId()).getTranslates();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {

            Util.showProgressDialog(progressDialog, false);
        }
    }

    /**
     * Ends a snooze request by hiding the progress indicator; neither outcome shows a message or
     * changes the list.
     */
    @Override
    public void snoozeFailed()
    {
        try {
            Log.d(TAG,"snoozeFailed");

            Util.showProgressDialog(progressDialog, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {

            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void snoozeFinished()
    {
        try
        {
            Util.showProgressDialog(progressDialog, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {

            Util.showProgressDialog(progressDialog, false);
        }
    }

    /**
     * Registers this screen with the server before polling; both outcomes, connectOnScreenFinished
     * and connectOnScreenFailed, start the poll timer at once, so polling runs even when
     * connecting failed.
     */
    private void connectOnScreen()
    {
        try {
            new ScreenTask(this, screen.getId()).connectOnScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Required by the NavigationView listener; no item is handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    @Override
    public void connectOnScreenFinished()
    {
        boolean activateNow = true;
        try {
            reactivateTimer(activateNow);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    @Override
    public void connectOnScreenFailed()
    {
        try {
            Log.d(TAG,"connectOnScreenFailed");


            boolean activateNow = true;
            reactivateTimer(activateNow);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Keeps at most one pending tick. All queued callbacks on the old handler are removed before a
     * fresh Handler is created on the calling thread's looper. timerNow posts immediately, which
     * is used right after connecting; otherwise the tick is posted after screenPollingTimer ms. A
     * screen that was left or destroyed schedules none, so a poll answered afterwards ends there.
     */
    private void reactivateTimer(boolean timerNow)
    {
        try {
            if (isFinishing() || isDestroyed()) return;
            removeCallBacks();
            timerHandler = new Handler();

            if (timerNow) {
                timerHandler.post(timerRunnable);
            } else {
                timerHandler.postDelayed(timerRunnable, screenPollingTimer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Requests the current values of every OID in oidsToUseOnRequestConnection; the answer comes
     * to updateScreenValuesFinished or updateScreenValuesFailed, and both schedule the next tick.
     */
    private void updateScreenValues()
    {
        try {
            new ScreenTask(this, screen.getId()).updateScreenValues(oidsToUseOnRequestConnection);
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Applies one poll answer, keyed by equipment id and then OID, in three passes: flatten it,
     * update each component's alarm state and value, then redraw the rows on screen. The finally
     * schedules the next poll after screenPollingTimer even after the early returns for a null or
     * empty answer.
     */
    @Override
    public void updateScreenValuesFinished(Map<UUID, Map<String, MScreenUpdatedValue>> newMapScreenUpdatedValue)
    {
        try
        {
            if (newMapScreenUpdatedValue == null)
                return;

            if (newMapScreenUpdatedValue.size() == 0)
                return;

            // Flattened values keyed by "equipmentId;oid"
            Map<String, MScreenUpdatedValue> auxMapScreenUpdatedValue = new HashMap<>();

            // Example: equipment E with OIDs "1.2" and "1.3" gives the keys "E;1.2" and "E;1.3",
            // the same form built from each component below.
            for (UUID equipmentId : newMapScreenUpdatedValue.keySet())
            {
                Map<String, MScreenUpdatedValue> mapScreenUpdatedValue = newMapScreenUpdatedValue.get(equipmentId);
                if (mapScreenUpdatedValue == null)
                    continue;
                if (mapScreenUpdatedValue.size()==0)
                    continue;

                for (String oid : mapScreenUpdatedValue.keySet())
                {
                    try
                    {
                        String key = equipmentId + ";" + oid;

                        auxMapScreenUpdatedValue.put(key, mapScreenUpdatedValue.get(oid));
                        Log.d(TAG,"updateScreenValuesFinished:" + mapScreenUpdatedValue.get(oid).getValue());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Log.d(TAG,ex.getMessage());
                    }
                }
            }

            // notifyAll at the end must be called while holding this instance's monitor, which
            // this block provides.
            synchronized (this)
            {
                try
                {
                    // Items are read from the adapter in the sorted order it was built with.
                    int qtdComponents = listViewComponents.getAdapter().getCount();

                    for (int i = 0; i < qtdComponents; i++) {
                        try {
                            MFullComponent tagFullComponent = (MFullComponent) listViewComponents.getAdapter().getItem(i);

                            // A link label carries no polled value: its alarm state and shown
                            // value come from the alarm state of the linked screen in
                            // StaticData.mapScreen, whose UUID is the label's oidValue. A state
                            // other than the four named leaves the alarm state as it was; a linked
                            // screen missing from the map throws into the per-item handler, which
                            // skips this row.
                            if (tagFullComponent.getMeasureType().equals("VC_LINKSCREEN_LABEL")) {
                                String oid = tagFullComponent.getOidValue();
                                MScreen linkedScreen  = StaticData.mapScreen.get(UUID.fromString(oid));

                                if(linkedScreen.getAlarmState().equals("ALARM"))
                                {
                                    tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal());
                                }
                                else if (linkedScreen.getAlarmState().equals("NORMAL"))
                                {
                                    tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal());
                                }
                                else if (linkedScreen.getAlarmState().equals("ACKNOWLEDGED"))
                                {
                                    tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.COMMON.VALUES.ACKNOWLEDGED.getVal());
                                }
                                else if (linkedScreen.getAlarmState().equals("WARNING"))
                                {
                                    tagFullComponent.setAlarmState(2);
                                }



                                // The row then shows the state text itself, such as "ALARM".
                                tagFullComponent.setValue(linkedScreen.getAlarmState());

                            }
                            else
                            {
                                // Keys for the value OID and the alarm-state OID, in the same
                                // "equipmentId;oid" form as the flattened map.
                                String key = tagFullComponent.getEquipmentId() + ";" + tagFullComponent.getOidValue();
                                String keyAlarm = tagFullComponent.getEquipmentId() + ";" + tagFullComponent.getOidAlarmState();

                                // The alarm state changes only when this poll carried the alarm
                                // OID; otherwise the previous state stays.
                                if (auxMapScreenUpdatedValue.containsKey(keyAlarm))
                                {
                                    MScreenUpdatedValue mscreenAlarm = auxMapScreenUpdatedValue.get(keyAlarm);


                                    try {

                                        // Ports other than THIRD_PARTY report the alarm state as
                                        // an integer string; a non-number throws into the catch
                                        // below, which logs it and leaves the state unchanged
                                        // while the value handling still runs.
                                        if (!tagFullComponent.getPortType().equals("THIRD_PARTY")) {
                                            tagFullComponent.setAlarmState(Integer.parseInt(mscreenAlarm.getValue()));
                                        } else {

                                            // A THIRD_PARTY METERING value is in alarm when
                                            // outside the configured bounds, with the bounds
                                            // themselves normal: with min "10" and max "20", "25"
                                            // or "9.5" gives ALARM and "20" gives NORMAL. With
                                            // either bound empty the state is left as is, and a
                                            // value missing from this poll makes get(key) null and
                                            // throws into the catch.
                                            if (tagFullComponent.getMeasureType().equals("METERING")) {
                                                if (!tagFullComponent.getTPMeteringMin().isEmpty() && !tagFullComponent.getTPMeteringMax().isEmpty()) {
                                                    if (Double.parseDouble(auxMapScreenUpdatedValue.get(key).getValue()) > Double.parseDouble(tagFullComponent.getTPMeteringMax()) || Double.parseDouble(auxMapScreenUpdatedValue.get(key).getValue()) < Double.parseDouble(tagFullComponent.getTPMeteringMin())) {
                                                        tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal());
                                                    } else {
                                                        tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal());
                                                    }
                                                }
                                            }
                                            else if (tagFullComponent.getMeasureType().equals("STATUS"))
                                            {
                                                // The alarm OID of a THIRD_PARTY STATUS component
                                                // holds a ";"-separated list, and the state becomes
                                                // ALARM when any entry equals the current value,
                                                // NORMAL otherwise; list "OFF;FAULT" with value
                                                // "FAULT" gives ALARM.
                                                String[] splitTags = mscreenAlarm.getValue().split(";");
                                                tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.COMMON.VALUES.NORMAL.getVal());

                                                for (int counter = 0; counter < splitTags.length; counter++) {
                                                    String splitTag = splitTags[counter];
                                                    if (splitTag.equals(auxMapScreenUpdatedValue.get(key).getValue()))
                                                        tagFullComponent.setAlarmState(SystemConstant.ALARM.MEASURE.TYPE.STATUS.VALUES.ALARM.getVal());
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.getMessage());
                                    }
                                }

                                // A component with a translation map shows the translated text
                                // when its raw value has one, otherwise the raw value. Either way
                                // the shown value and the poll's time are written into the shared
                                // StaticData.mapScreenUpdatedValue entry for the key.
                                if (fullTranslateData != null) {
                                    if (fullTranslateData.containsKey(tagFullComponent.getId().toString())) {
                                        Map<String, String> auxTranslates = fullTranslateData.get(tagFullComponent.getId().toString());

                                        if (auxMapScreenUpdatedValue.containsKey(key)) {
                                            if (auxTranslates.containsKey(auxMapScreenUpdatedValue.get(key).getValue())) {
                                                tagFullComponent.setValue(auxTranslates.get(auxMapScreenUpdatedValue.get(key).getValue()));

                                                if (StaticData.mapScreenUpdatedValue.containsKey(key)) {
                                                    StaticData.mapScreenUpdatedValue.get(key).setValue(tagFullComponent.getValue());
                                                    StaticData.mapScreenUpdatedValue.get(key).setDateTime(auxMapScreenUpdatedValue.get(key).getDateTime());
                                                    Log.d(TAG,"updateScreenValuesFinished:" + tagFullComponent.getValue());
                                                } else {
                                                    // A new key stores the polled object itself, which
                                                    // still holds the raw value.
                                                    StaticData.mapScreenUpdatedValue.put(key, auxMapScreenUpdatedValue.get(key));
                                                }
                                            } else {
                                                tagFullComponent.setValue(auxMapScreenUpdatedValue.get(key).getValue());

                                                if (StaticData.mapScreenUpdatedValue.containsKey(key)) {
                                                    StaticData.mapScreenUpdatedValue.get(key).setValue(tagFullComponent.getValue());
                                                    StaticData.mapScreenUpdatedValue.get(key).setDateTime(auxMapScreenUpdatedValue.get(key).getDateTime());
                                                } else {
                                                    StaticData.mapScreenUpdatedValue.put(key, auxMapScreenUpdatedValue.get(key));
                                                }
                                            }
                                        }
                                    } else {

                                        // Without translations, a component whose key is not in
                                        // this poll is logged and skipped, keeping its previous
                                        // value.
                                        if (!auxMapScreenUpdatedValue.containsKey(key)) {
                                            Log.d(TAG,"tagFullComponent.getMeasureType(): " + tagFullComponent.getMeasureType());
                                            Log.d(TAG,"key: " + key);
                                            Log.d(TAG,"tagFullComponent.getValue(): " + tagFullComponent.getValue());
                                            Log.d(TAG,"auxMapScreenUpdatedValue.containsKey(key): " + auxMapScreenUpdatedValue.containsKey(key));
                                            continue;
                                        }

                                        tagFullComponent.setValue(auxMapScreenUpdatedValue.get(key).getValue());
                                        Log.d(TAG,"StaticData.mapScreenUpdatedValue.containsKey(key): " + StaticData.mapScreenUpdatedValue.containsKey(key));
                                        if (StaticData.mapScreenUpdatedValue.containsKey(key)) {
                                            StaticData.mapScreenUpdatedValue.get(key).setValue(tagFullComponent.getValue());
                                            StaticData.mapScreenUpdatedValue.get(key).setDateTime(auxMapScreenUpdatedValue.get(key).getDateTime());
                                        } else {
                                            StaticData.mapScreenUpdatedValue.put(key, auxMapScreenUpdatedValue.get(key));
                                        }
                                    }
                                }
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Log.d(TAG,"2" + ex.getMessage());
                        }
                    }

                    notifyAll();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.d(TAG,"3" + ex.getMessage());
                }
            }

            // findViewWithTag finds only rows currently attached to the list, so items scrolled
            // out of view are skipped in this pass.
            synchronized (this)
            {
                try
                {
                    int qtdComponents = listViewComponents.getAdapter().getCount();

                    ScreenViewAdapter screenViewAdapter = (ScreenViewAdapter) listViewComponents.getAdapter();
                    for (int i = 0; i < qtdComponents; i++)
                    {
                        try
                        {
                            MFullComponent tagFullComponent = (MFullComponent) listViewComponents.getAdapter().getItem(i);
                            View view = listViewComponents.findViewWithTag(tagFullComponent);
                            if (view == null)
                                continue;

                            // view.notify must be called while holding the view's monitor, which
                            // this block holds.
                            synchronized (view)
                            {
                                try
                                {
                                    // Port type COMMAND selects the command row drawing and every
                                    // other row is drawn as a label; both get the screen's polling
                                    // timer in seconds.
                                    if (tagFullComponent.getPortType().equals("COMMAND"))
                                        screenViewAdapter.updateCommandComponentValue(view, tagFullComponent, screen.getPollingTimer());
                                    else
                                        screenViewAdapter.updateLabelComponentValue(view, tagFullComponent, screen.getPollingTimer());

                                    view.notify();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    Log.d(TAG,"1" + ex.getMessage());
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Log.d(TAG,"2" + ex.getMessage());
                        }
                    }
                    notifyAll();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.d(TAG,"3" + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {
            boolean activateNow = false;
            reactivateTimer(activateNow);
        }
    }

    /**
     * A failed poll only logs and schedules the next one, so polling keeps going at the normal
     * interval.
     */
    @Override
    public void updateScreenValuesFailed()
    {
        try
        {
            Log.d(TAG,"updateScreenValuesFailed");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
        finally
        {
            boolean activateNow = false;
            reactivateTimer(activateNow);
        }
    }

    /**
     * Tells the server this screen is no longer viewed; the two callbacks for its answer do
     * nothing.
     */
    private void disconnectScreen()
    {
        try
        {
            new ScreenTask(this, screen.getId()).disconnectScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    @Override
    public void disconnectScreenFinished()
    {

    }

    @Override
    public void disconnectScreenFailed() {}

    /**
     * Without translations the list is still shown: components are sorted and bound to a new
     * adapter. Then, as in getTranslatesFinished, a fresh load collects the OIDs and connects,
     * while a restore polls at once.
     */
    @Override
    public void getTranslatesFailed(boolean isRestored)
    {
        try {
            // Order: a link label comes before an HTTP link, and link items come after every
            // other item. Two of the same kind, like everything else, are ordered by description.
            // This comparator checks measure types.
            Collections.sort(stateFullComponents, new Comparator<MFullComponent>() {
                public int compare(MFullComponent one, MFullComponent other)
                {
                    if (one.getMeasureType().equals("VC_LINKSCREEN_LABEL") && other.getMeasureType().equals("VC_LINK_HTTP_RECTANGULAR"))
                        return -1;

                    if ((other.getMeasureType().equals("VC_LINKSCREEN_LABEL")) && (one.getMeasureType().equals("VC_LINK_HTTP_RECTANGULAR")))
                        return 1;


                    if ((one.getMeasureType().equals("VC_LINK_HTTP_RECTANGULAR") || one.getMeasureType().equals("VC_LINKSCREEN_LABEL"))) {
                        // Example: METERING "Pump", STATUS "Fan", a VC_LINK_HTTP_RECTANGULAR item
                        // and a VC_LINKSCREEN_LABEL item sort as Fan, Pump, the label, then the
                        // HTTP link.
                        return other.getMeasureType().startsWith("VC_LINK") ? one.getDescription().compareTo(other.getDescription()) : 1;
                    } else if (other.getMeasureType().startsWith("VC_LINK")) {
                        return -1;
                    } else {
                        return one.getDescription().compareTo(other.getDescription());
                    }
                }
            });

            // A new adapter replaces any earlier one, so the rows are rebuilt from the sorted
            // list.
            ScreenViewAdapter screenViewAdapter = new ScreenViewAdapter(this, screen, stateFullComponents, isRestored);
            listViewComponents.setAdapter(screenViewAdapter);


            // The OID map is built only on a fresh load; a restored map came from the bundle, and
            // adding to it again would double its entries.
            if (!isRestored) {
                for (MFullComponent tagFullComponent : stateFullComponents) {
                    if (!oidsToUseOnRequestConnection.containsKey(tagFullComponent.getEquipmentId())) {
                        oidsToUseOnRequestConnection.put(tagFullComponent.getEquipmentId(), new ArrayList<String>());
                    }

                    if (tagFullComponent.getOidValue() != null && !tagFullComponent.getOidValue().isEmpty())
                        oidsToUseOnRequestConnection.get(tagFullComponent.getEquipmentId()).add(tagFullComponent.getOidValue());

                    if (tagFullComponent.getOidAlarmState() != null && !tagFullComponent.getOidAlarmState().isEmpty())
                        oidsToUseOnRequestConnection.get(tagFullComponent.getEquipmentId()).add(tagFullComponent.getOidAlarmState());
                }

                // Polling starts from the connect callbacks, not here.
                connectOnScreen();
            }
            else
            {
                updateScreenValues();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Once the server has refreshed the measures, this screen is disconnected and the user is told
     * to reopen it to see the change.
     */
    @Override
    public void forceUpdateScreenMeasuresFinished()
    {
        try {

            ScreenTask screenTask = new ScreenTask(this, screen.getId());

            Toast.makeText(this, "Re-open this window to apply the screen update.", Toast.LENGTH_SHORT).show();
            screenTask.disconnectScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    @Override
    public void forceUpdateScreenMeasuresFailed()
    {
        Util.showProgressDialog(progressDialog, false);
    }

    /**
     * A refused or failed permission check shows the command error dialog.
     */
    @Override
    public void isUserAllowedToSendCommandFailed()
    {
        Log.d(TAG,"isUserAllowedToSendCommandFailed");
        try
        {

            Util.showProgressDialog(progressDialog,false);
            showDialogAfterCommandHasBeenExecuted(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * A successful command shows the success dialog; if showing it throws, the error dialog is
     * tried instead.
     */
    @Override
    public void sendCommandFinished()
    {
        Log.d(TAG,"sendCommandFinished");
        try
        {
            Util.showProgressDialog(progressDialog,false);

            showDialogAfterCommandHasBeenExecuted(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
            Util.showProgressDialog(progressDialog,false);

            showDialogAfterCommandHasBeenExecuted(false);
        }
    }

    @Override
    public void sendCommandFailed()
    {
        Log.d(TAG,"sendCommandFailed");
        try {
            Util.showProgressDialog(progressDialog, false);

            showDialogAfterCommandHasBeenExecuted(false);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
            Util.showProgressDialog(progressDialog, false);

            showDialogAfterCommandHasBeenExecuted(false);
        }
    }

    /**
     * Third loading step: parses the translations, applies them to the initial values, sorts and
     * binds the list, then connects on a fresh load or polls at once on restore. A null
     * translation list skips translating but still shows the rows.
     */
    @Override
    public void getTranslatesFinished(List<MTPTranslateData> _translateData, boolean isRestored)
    {
        try
        {

            translateData = _translateData;

            String idComponent;

            if (translateData != null) {

                for (MTPTranslateData translate : translateData) {
                    // Each translation's text is a JSON object from raw value to shown text, such
                    // as {"0":"A","1":"B"}, stored under the translation's id, which is matched
                    // against component ids. JSON that parses to null is skipped.
                    Map<String, String> map = new Gson().fromJson(translate.getTranslate(), new TypeToken<Map<String, String>>() {}.getType());
                    if (map != null)
                        fullTranslateData.put(translate.getId(), map);
                }

                for (MFullComponent tagFullComponent : stateFullComponents) {
                    idComponent = tagFullComponent.getId().toString();

                    if (fullTranslateData.containsKey(idComponent)) {
                        Map<String, String> translates = fullTranslateData.get(idComponent);

                        // Example: with the map {"1":"B"}, a component whose value is "1" now
                        // shows "B"; values not in the map stay raw.
                        if (translates.containsKey(tagFullComponent.getValue())) {
                            tagFullComponent.setValue(translates.get(tagFullComponent.getValue()));
                        }
                    }
                }
            }

            // Same ordering rules as in getTranslatesFailed, but tested on port type instead of
            // measure type; ties and all non-link items fall back to description order.
            Collections.sort(stateFullComponents, new Comparator<MFullComponent>() {
                public int compare(MFullComponent one, MFullComponent other)
                {
                    if(one.getPortType().equals("VC_LINKSCREEN_LABEL") && other.getPortType().equals("VC_LINK_HTTP_RECTANGULAR"))
                        return -1;

                    if((other.getPortType().equals("VC_LINKSCREEN_LABEL")) && (one.getPortType().equals("VC_LINK_HTTP_RECTANGULAR")))
                        return 1;

                    if((one.getPortType().equals("VC_LINK_HTTP_RECTANGULAR") || one.getPortType().equals("VC_LINKSCREEN_LABEL"))){
                        return other.getPortType().startsWith("VC_LINK") ? one.getDescription().compareTo(other.getDescription()) : 1;
                    }
                    else if(other.getPortType().startsWith("VC_LINK")){
                        return -1;
                    }
                    else{
                        return one.getDescription().compareTo(other.getDescription());
                    }
                }
            });


            ScreenViewAdapter screenViewAdapter = new ScreenViewAdapter(this, screen, stateFullComponents, isRestored);
            listViewComponents.setAdapter(screenViewAdapter);


            // Only a fresh load builds the OID map and connects; a restore already has the map
            // from the bundle and polls at once.
            if (!isRestored)
            {
                for (MFullComponent componentByEquipment : stateFullComponents) {
                    if (!oidsToUseOnRequestConnection.containsKey(componentByEquipment.getEquipmentId())) {
                        oidsToUseOnRequestConnection.put(componentByEquipment.getEquipmentId(), new ArrayList<String>());
                    }

                    if (componentByEquipment.getOidValue() != null) {
                        if (!componentByEquipment.getOidValue().isEmpty()) {
                            oidsToUseOnRequestConnection.get(componentByEquipment.getEquipmentId()).add(componentByEquipment.getOidValue());
                        }
                    }

                    if (componentByEquipment.getOidAlarmState() != null) {
                        if (!componentByEquipment.getOidAlarmState().isEmpty()) {
                            oidsToUseOnRequestConnection.get(componentByEquipment.getEquipmentId()).add(componentByEquipment.getOidAlarmState());
                        }
                    }
                }
                connectOnScreen();
            } else if(isRestored) {
                updateScreenValues();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());

        }
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending callback and message on the
     * handler, not only timerRunnable. Does nothing before the first handler exists.
     */
    private void removeCallBacks()
    {
        try {
            if (timerHandler != null)
                timerHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Drops any pending tick so no new poll starts from the timer after destruction.
     */
    @Override
    protected void onDestroy()
    {
        try {
            super.onDestroy();
            removeCallBacks();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    @Override
    protected void onPostResume()
    {
        try {
            super.onPostResume();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Leaving by back stops the timer, releases the handler and disconnects the screen before the
     * activity finishes.
     */
    @Override
    public void onBackPressed()
    {
        try {
            removeCallBacks();
            timerHandler = null;
            disconnectScreen();
            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
        }
    }

    /**
     * Shows the outcome of a command: true gives the success text, false the command error text.
     * Its OK button also hides the progress indicator.
     */
    private void showDialogAfterCommandHasBeenExecuted(boolean message)
    {
        try {

            String msgError = getString(R.string.command_error);
            String msg = (message) ? getString(R.string.success) : msgError;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.showProgressDialog(progressDialog,false);

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(msg);
            alertDialog.setIcon(R.drawable.ic_menu_send);
            alertDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.background_blue_gradient_menu);
            alertDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Called once the username and password were accepted: asks for the value to send and sends it
     * to the component's value OID on its equipment under the accepted username. The result
     * arrives in sendCommandFinished or sendCommandFailed.
     */
    @Override
    public void isUserAllowedToSendCommandFinished(final MFullComponent compsel, final String username)
    {
        Log.d(TAG,"isUserAllowedToSendCommandFinished");
        try
        {
            try {
                LayoutInflater li = getLayoutInflater();
                View promptsView = li.inflate(R.layout.dialog_virtual_output, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.command);

                builder.setView(promptsView);
                final EditText editText = (EditText) promptsView.findViewById(R.id.edittext_dialog_virtual_output);

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.cancel();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d(TAG,ex.getMessage());
                        } finally {
                            Util.showProgressDialog(progressDialog,false);
                        }
                    }

                });

                final ScreenViewActivity thisAct = this;
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String commandValue = editText.getText().toString();
                        // A new progress indicator replaces the shared one and is hidden right
                        // after sendCommand returns.
                        progressDialog = new Util().progressDialog(thisAct);

                        new HorusCommandTask(activity, screen).sendCommand(compsel.getOidValue(),
                                commandValue, compsel.getEquipmentId().toString(), username);
                        Util.showProgressDialog(progressDialog,false);
                    }
                });

                AlertDialog alertDailog = builder.create();

                alertDailog.show();

            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            Log.d(TAG, compsel.getOidValue() + " | " + compsel.getValue() + " | " + compsel.getEquipmentId());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG,ex.getMessage());
            Util.showProgressDialog(progressDialog,false);
            showDialogAfterCommandHasBeenExecuted(false);
        }
    }
}
