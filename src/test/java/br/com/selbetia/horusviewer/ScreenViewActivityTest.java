/*
 * Opens the Boiler room screen through MainActivity and checks ScreenViewActivity's rows, polling,
 * context-menu actions and commands, plus the camera and datalogger activities it leads to.
 * COMPONENTS and VALUES build the screen definition and the polled readings from small JSON
 * builders, tied together by OID: component n reads its value from 1.n.1 and its alarm state from
 * 1.n.2. openScreen programs the server's answers, taps the first icon and waits for the first
 * poll to show 81.5. The row helpers read the laid-out list children. The dialog helpers click a
 * button, then idle the main looper so posted work runs before the assertions.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.activities.CameraActivity;
import br.com.selbetia.horusviewer.activities.DataloggerChartActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.activities.ScreenViewActivity;
import br.com.selbetia.horusviewer.models.MComponentVideo;
import br.com.selbetia.horusviewer.models.MFullComponent;
import br.com.selbetia.horusviewer.models.MScreen;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

// Tall enough for every row of the screen to be laid out.
@Config(qualifiers = "h1000dp")
public class ScreenViewActivityTest extends AppTest {
    /**
     * Equipment ids; the poll request and its answer group OIDs under them.
     */
    static final String PLC = "00000000-0000-4000-8000-000000000031";
    static final String CHILLER = "00000000-0000-4000-8000-000000000032";
    // The server's empty id, which visual components carry.
    static final String NO_EQUIPMENT = "00000000-0000-0000-0000-000000000000";

    /**
     * Builds one component's JSON. Its Id ends in 100 + n, so n = 1 gives ...000000000101 and n =
     * 10 gives ...000000000110. Its value OID is 1.n.1 and its alarm OID 1.n.2. extra is appended
     * raw, so it must start with a comma when not empty.
     */
    static String component(int n, String equipment, String port, String measure, String description, String extra) {
        return "{\"Id\":\"00000000-0000-4000-8000-000000000" + (100 + n) + "\",\"EquipmentId\":\"" + equipment + "\""
                + ",\"PortType\":\"" + port + "\",\"MeasureType\":\"" + measure + "\",\"Description\":\"" + description + "\","
                + "\"OidValue\":\"1." + n + ".1\",\"OidAlarmState\":\"1." + n + ".2\"" + extra + "}";
    }

    /**
     * Builds the two poll entries of component n: its value under 1.n.1 and its alarm state under
     * 1.n.2. NOW is a placeholder that callers replace with a formatted time, and callers add the
     * commas between entries.
     */
    static String value(int n, String value, String alarm) {
        return "\"1." + n + ".1\":{\"Value\":\"" + value + "\",\"DateTime\":\"NOW\",\"ServerDateTime\":\"NOW\"},"
                + "\"1." + n + ".2\":{\"Value\":\"" + alarm + "\",\"DateTime\":\"NOW\",\"ServerDateTime\":\"NOW\"}";
    }

    /**
     * Ten components across two equipments. The link label has COOLING in place of its value OID
     * and an empty alarm OID. The HTTP link, Manual, is expected to show no row, which is why nine
     * rows are checked.
     */
    static final String COMPONENTS = "{\"Components\":["
            + component(1, PLC, "METERING", "METERING", "Boiler temperature", ",\"Unit\":\"°C\",\"Value\":\"0\"") + ","
            + component(2, PLC, "STATUS", "STATUS", "Burner", ",\"StatusDescription0\":\"Off\",\"StatusDescription1\":\"On\",\"Value\":\"0\"") + ","
            + component(3, PLC, "PING", "PING", "Router ping", ",\"Value\":\"0\"") + ","
            + component(4, PLC, "COMMAND", "COMMAND", "Pump switch", ",\"Style\":\"STYLE_ONE\",\"StatusDescription0\":\"Stopped\",\"StatusDescription1\":\"Running\",\"Value\":\"0\"") + ","
            + component(5, PLC, "VIRTUAL_OUTPUT", "VIRTUAL_OUTPUT", "Set point", ",\"Unit\":\"°C\",\"Value\":\"0\"") + ","
            + component(6, CHILLER, "THIRD_PARTY", "METERING", "Chiller pressure", ",\"Unit\":\"bar\",\"TPMeteringMin\":\"1\",\"TPMeteringMax\":\"5\",\"Value\":\"0\"") + ","
            + component(7, CHILLER, "THIRD_PARTY", "STATUS", "Chiller mode", ",\"Value\":\"0\"") + ","
            + component(10, PLC, "VIRTUAL", "1", "Tank level", ",\"Unit\":\"m\",\"Value\":\"0\"") + ","
            + component(8, NO_EQUIPMENT, "VC_LINKSCREEN_LABEL", "VC_LINKSCREEN_LABEL", "Cooling screen", "").replace("\"1.8.1\"", "\"" + COOLING + "\"").replace("\"1.8.2\"", "\"\"") + ","
            + component(9, NO_EQUIPMENT, "VC_LINK_HTTP_RECTANGULAR", "VC_LINK_HTTP_RECTANGULAR", "Manual", "") + "]}";

    /**
     * Readings exist for PLC and CHILLER only; the two link components get none. The alarm states
     * 4, 1 and 2 on Boiler temperature, Router ping and Tank level are the ones the colour test
     * expects as alarm, alarm and warning.
     */
    static final String VALUES = "{\"" + PLC + "\":{" + value(1, "81.5", "4") + "," + value(2, "1", "0") + "," + value(3, "1", "1") + ","
            + value(4, "0", "0") + "," + value(5, "70", "0") + "," + value(10, "12", "2") + "},\"" + CHILLER + "\":{" + value(6, "6.2", "0") + "," + value(7, "FAULT", "OFF;FAULT") + "}}";

    /**
     * Set by openScreen so a test can recreate the screen it opened.
     */
    ActivityController<ScreenViewActivity> controller;

    /**
     * Opens Boiler room with no recreation during loading.
     */
    ScreenViewActivity openScreen() {
        return openScreen(null);
    }

    ScreenViewActivity openScreen(String recreatedWhileLoading) {
        // Fresh times in the server's format keep the rows online; the offline test shifts
        // readings 16 seconds back.
        String now = org.joda.time.DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z");
        server.answer("api/mobile/loadScreen/" + BOILER, 200, COMPONENTS)
                .answer("api/mobile/loadTranslateData/" + BOILER, 200, "[{\"Id\":\"00000000-0000-4000-8000-000000000102\",\"Translate\":\"{\\\"1\\\":\\\"Running\\\"}\"}]")
                .answer("api/cross/screen/connectScreen", 200, "")
                .answer("api/cross/screen/disconnectScreen", 200, "")
                .answer("api/cross/screen/updateScreenValues", 200, VALUES.replace("NOW", now));
        // The first icon in the row is Boiler room, whose id all these answers are keyed by.
        MainActivity main = openMain();
        ((LinearLayout) main.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens)).getChildAt(0).performClick();
        // followController takes over the ScreenViewActivity the click started; the path argument
        // is passed through unchanged.
        controller = followController(main, ScreenViewActivity.class, recreatedWhileLoading);
        ScreenViewActivity screen = controller.get();
        // Both the first poll and its 81.5 reading must be in before a test starts, so no test
        // races the initial load.
        waitFor("the values", () -> !server.requestsTo("updateScreenValues").isEmpty() && rows(screen).toString().contains("81.5"));
        return screen;
    }

    /** Each row as "description=value". */
    static List<String> rows(ScreenViewActivity activity) {
        ListView list = activity.findViewById(R.id.listview_screenview_measures);
        List<String> rows = new ArrayList<>();
        // Returns an empty list before the adapter exists, so waits can call this before loading
        // ends.
        if (list.getAdapter() == null) return rows;
        // getChildCount covers only the views the list has laid out, not all adapter items.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView description = row.findViewById(R.id.textview_labelcomponent_description);
            // Command rows use their own ids, with the value on a button; each fallback covers
            // that layout.
            if (description == null) description = row.findViewById(R.id.textview_commandcomponent_description);
            TextView value = row.findViewById(R.id.textview_labelcomponent_value);
            if (value == null) value = row.findViewById(R.id.button_commandcomponent_value);
            rows.add(description.getText() + "=" + value.getText());
        }
        return rows;
    }

    /** The row whose description is the given text. */
    static View row(ScreenViewActivity activity, String description) {
        ListView list = activity.findViewById(R.id.listview_screenview_measures);
        for (int i = 0; i < list.getChildCount(); i++)
            if (rows(activity).get(i).startsWith(description + "=")) return list.getChildAt(i);
        // The message lists the rows actually shown, to explain a failed lookup.
        throw new AssertionError(description + " not in " + rows(activity));
    }

    /** The drawables behind a label row's description and value. */
    static String colours(ScreenViewActivity activity, String description) {
        View row = row(activity, description);
        return activity.getResources().getResourceEntryName(shadowOf(row.findViewById(R.id.imageview_labelcomponent_description).getBackground()).getCreatedFromResId())
                + "," + activity.getResources().getResourceEntryName(shadowOf(row.findViewById(R.id.imageview_labelcomponent_value).getBackground()).getCreatedFromResId());
    }

    /** Long-presses a row and returns the context menu it shows, or null when it has no entry. */
    static android.app.AlertDialog longPress(ScreenViewActivity activity, String description) {
        ListView list = activity.findViewById(R.id.listview_screenview_measures);
        // A false result, meaning no menu was shown, becomes null.
        return list.showContextMenuForChild(row(activity, description)) ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    /** The entries of a row's context menu, which is then closed. */
    static List<String> entries(ScreenViewActivity activity, String description) {
        android.app.AlertDialog menu = longPress(activity, description);
        // A row without a menu gives an empty list, as Chiller pressure does.
        if (menu == null) return List.of();
        List<String> entries = entries(menu);
        // Dismissed and idled so the next long press starts with no menu open.
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return entries;
    }

    static List<String> entries(android.app.AlertDialog menu) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
            entries.add(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
        return entries;
    }

    static void choose(ScreenViewActivity activity, String description, String entry) {
        android.app.AlertDialog menu = longPress(activity, description);
        // The entry is found by its shown title, so callers name it as displayed.
        shadowOf(menu).clickOnItem(entries(menu).indexOf(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last that is still showing, or null. */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
                .reduce((first, second) -> second).orElse(null);
    }

    static boolean showsMessage(String text) {
        // Checks for a message view first, since value and credential dialogs use their own
        // layouts.
        return latestDialog() != null && latestDialog().findViewById(android.R.id.message) != null && text.equals(message(latestDialog()));
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void screenShowsItsTranslatedSortedValuesAndPollsUntilBack() {
        ScreenViewActivity screen = openScreen();
        assertEquals("Boiler room", screen.getTitle().toString());
        // Data rows are sorted by description with the unit appended, and the link label comes
        // last. Rows without a unit end in a space, as FAULT and NORMAL do. Burner shows the
        // translation, Pump switch its StatusDescription0 for 0, and Router ping shows ALARM
        // rather than its value.
        assertEquals(List.of("Boiler temperature=81.5 °C", "Burner=Running", "Chiller mode=FAULT ", "Chiller pressure=6.2 bar",
                "Pump switch=Stopped", "Router ping=ALARM", "Set point=70 °C", "Tank level=12 m", "Cooling screen=NORMAL "), rows(screen));
        assertEquals(1, server.requestsTo("connectScreen").size());
        String poll = server.requestsTo("updateScreenValues").get(0);
        // 1.1.1 appears only once, so the poll asks for each OID only once.
        assertEquals(poll, poll.indexOf("\"1.1.1\""), poll.lastIndexOf("\"1.1.1\""));
        // Chiller's four OIDs are grouped under its id; the second form accepts its two components
        // in either order.
        assertTrue(poll, poll.contains("\"" + CHILLER + "\":[\"1.6.1\",\"1.6.2\",\"1.7.1\",\"1.7.2\"]") || poll.contains("1.7.2\",\"1.6.1"));

        // One second of looper time brings the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the next poll", () -> server.requestsTo("updateScreenValues").size() == 2);
        settle();

        screen.onBackPressed();
        // Back sends one disconnect naming the hub connection and this screen.
        waitFor("the disconnection", () -> server.requestsTo("POST /api/cross/screen/disconnectScreen {\"CLIENT_CONNECTION_ID\":\"connection-1\",\"SCREEN_ID\":\"" + BOILER + "\"}").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // After back, five more seconds bring no further poll.
        assertEquals(2, server.requestsTo("updateScreenValues").size());
    }

    @Test
    public void pollAnsweredAfterBackSchedulesNoOther() {
        ScreenViewActivity screen = openScreen();
        settle();
        // Holding the poll keeps it in flight while back is pressed. Once released, its answer
        // must not schedule another poll.
        server.hold("api/cross/screen/updateScreenValues");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the poll in flight", () -> server.requestsTo("updateScreenValues").size() == 2);
        screen.onBackPressed();
        server.release("api/cross/screen/updateScreenValues");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(2, server.requestsTo("updateScreenValues").size());
    }

    @Test
    public void screenRecreatedWhileLoadingLoadsAgain() {
        openScreen("api/mobile/loadScreen/");
        // The recreated screen repeats the screen load rather than waiting for the first.
        assertEquals(2, server.requestsTo("loadScreen").size());
    }

    /** The activity whose window shows the dialog. */
    static Activity owner(AlertDialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    @Test
    public void screenKeepsPollingAndTakesItsCommandsAfterALinkedScreenWasLeft() {
        ScreenViewActivity screen = openScreen();
        // The linked screen reuses the same components, so its rows and 81.5 appear too.
        server.answer("api/mobile/loadScreen/" + COOLING, 200, COMPONENTS).answer("api/mobile/loadTranslateData/" + COOLING, 200, "[]");
        choose(screen, "Cooling screen", "Open Screen");
        ActivityController<ScreenViewActivity> linked = followController(screen, ScreenViewActivity.class);
        // A second connectScreen shows the linked screen connected.
        waitFor("the linked screen's values", () -> server.requestsTo("connectScreen").size() == 2 && rows(linked.get()).toString().contains("81.5"));
        linked.get().onBackPressed();
        // Destroying the linked screen must neither stop the first screen's polling nor take over
        // its dialogs.
        linked.pause().stop().destroy();
        settle();
        int polls = server.requestsTo("updateScreenValues").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // polls was fixed before idling, so this waits for a new request.
        waitFor("the first screen's next poll", () -> server.requestsTo("updateScreenValues").size() > polls);

        server.answer("api/cross/validateIfUserCanExecuteTheCommand", 200, "");
        choose(screen, "Set point", "Send Command");
        credentials("operator", "operator123");
        waitFor("the value dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.edittext_dialog_virtual_output) != null);
        // The value dialog belongs to the first screen, not to the destroyed linked one.
        assertEquals(screen, owner(latestDialog()));
    }

    @Test
    public void rowColoursFollowTheAlarmRulesOfEachPortType() {
        ScreenViewActivity screen = openScreen();
        // Alarm state 4 on the metering row gives the alarm borders.
        assertEquals("border_sc_description_con_alarm,border_sc_value_con_alarm", colours(screen, "Boiler temperature"));
        assertEquals("border_sc_description_con_normal,border_sc_value_con_normal", colours(screen, "Burner"));
        // Third-party limits: 6.2 bar is above the 5 bar maximum; FAULT is in the alarm list OFF;FAULT.
        assertEquals("border_sc_description_con_alarm,border_sc_value_con_alarm", colours(screen, "Chiller pressure"));
        assertEquals("border_sc_description_con_alarm,border_sc_value_con_alarm", colours(screen, "Chiller mode"));
        assertEquals("border_sc_description_con_alarm,border_sc_value_con_alarm", colours(screen, "Router ping"));
        // A virtual level above 1, on the row as polled and on the row as the list draws it anew.
        assertEquals("border_sc_description_con_warning,border_sc_value_con_warning", colours(screen, "Tank level"));
        ListView list = screen.findViewById(R.id.listview_screenview_measures);
        // A view the adapter builds from scratch must get the same warning colour as the polled
        // one.
        View drawnAnew = list.getAdapter().getView(rows(screen).indexOf("Tank level=12 m"), null, list);
        assertEquals("border_sc_description_con_warning", screen.getResources().getResourceEntryName(
                shadowOf(drawnAnew.findViewById(R.id.imageview_labelcomponent_description).getBackground()).getCreatedFromResId()));
    }

    @Test
    public void valuesOlderThan15SecondsThanTheServerTimeShowAsOffline() {
        org.joda.time.DateTime now = org.joda.time.DateTime.now();
        String fresh = now.toString("yyyy-MM-dd HH:mm:ss Z");
        // Sixteen seconds back, just beyond the 15 seconds the test name gives.
        String old = now.minusSeconds(16).toString("yyyy-MM-dd HH:mm:ss Z");
        ScreenViewActivity screen = openScreen();
        // Only the reading times move back. ServerDateTime keeps the fresh time, so the two differ
        // by 16 seconds.
        server.answer("api/cross/screen/updateScreenValues", 200, VALUES.replace("\"DateTime\":\"NOW\"", "\"DateTime\":\"" + old + "\"").replace("NOW", fresh));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Offline keeps the alarm class: the normal Burner turns discon_normal and the alarming
        // Boiler temperature turns discon_alarm.
        waitFor("the offline rows", () -> colours(screen, "Burner").equals("border_sc_description_discon_normal,border_sc_value_discon_normal"));
        assertEquals("border_sc_description_discon_alarm,border_sc_value_discon_alarm", colours(screen, "Boiler temperature"));
    }

    @Test
    public void contextMenuOffersWhatEachPortAndMeasureTypeAllows() {
        ScreenViewActivity screen = openScreen();
        // Metering offers Datalogger and Snooze, ping only Snooze, virtual output Datalogger and
        // Send Command, third party nothing, and the link label Open Screen.
        assertEquals(List.of("Datalogger", "Snooze"), entries(screen, "Boiler temperature"));
        assertEquals(List.of("Snooze"), entries(screen, "Router ping"));
        assertEquals(List.of("Datalogger", "Send Command"), entries(screen, "Set point"));
        assertEquals(List.of(), entries(screen, "Chiller pressure"));
        assertEquals(List.of("Open Screen"), entries(screen, "Cooling screen"));
    }

    @Test
    public void snoozeSendsTheMinutesAsSeconds() {
        ScreenViewActivity screen = openScreen();
        server.answer("api/cross/snooze", 200, "");
        choose(screen, "Boiler temperature", "Snooze");
        // Confirming with the minutes field empty sends nothing.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        settle();
        assertTrue(server.requestsTo("api/cross/snooze").isEmpty());

        choose(screen, "Boiler temperature", "Snooze");
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialog_snooze)).setText("5");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // 5 minutes must be sent as 300 seconds, for component id 101, Boiler temperature.
        waitFor("the snooze", () -> !server.requestsTo("api/cross/snooze").isEmpty());
        String snooze = server.requestsTo("api/cross/snooze").get(0);
        assertTrue(snooze, snooze.contains("\"VALUE\":\"300\"") && snooze.contains("\"EQUIPMENT_DATA_ID\":\"00000000-0000-4000-8000-000000000101\""));
    }

    @Test
    public void linkLabelOpensTheLinkedScreen() {
        ScreenViewActivity screen = openScreen();
        choose(screen, "Cooling screen", "Open Screen");
        // The linked screen travels as a serialised MScreen under the Screen extra.
        MScreen linked = (MScreen) shadowOf(screen).getNextStartedActivity().getSerializableExtra("Screen");
        assertEquals(COOLING, linked.getId().toString());
        assertEquals("Cooling", linked.getName());
    }

    /**
     * Fills the latest dialog's username and password fields and confirms it.
     */
    private void credentials(String username, String password) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialogpassword_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.edittext_dialogpassword_password)).setText(password);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void sendCommandAsksForCredentialsPermissionAndValue() {
        ScreenViewActivity screen = openScreen();
        // A 401 from the permission check must produce the command_error message and no value
        // dialog.
        server.answer("api/cross/validateIfUserCanExecuteTheCommand", 401, "");
        choose(screen, "Set point", "Send Command");
        credentials("viewer", "viewer123");
        waitFor("the refusal", () -> showsMessage(screen.getString(R.string.command_error)));
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        server.answer("api/cross/validateIfUserCanExecuteTheCommand", 200, "").answer("api/cross/screen/executeCommandOnEquipment", 200, "");
        choose(screen, "Set point", "Send Command");
        credentials("operator", "operator123");
        waitFor("the value dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.edittext_dialog_virtual_output) != null);
        // Index 1 is the second validation request, since the first was refused.
        String validation = server.requestsTo("validateIfUserCanExecuteTheCommand").get(1);
        assertTrue(validation, validation.contains("\"Username\":\"operator\",\"Password\":\"operator123\"") && validation.contains(BOILER));
        AlertDialog value = latestDialog();
        ((EditText) value.findViewById(R.id.edittext_dialog_virtual_output)).setText("72");
        press(value, AlertDialog.BUTTON_POSITIVE);
        waitFor("the result", () -> showsMessage(screen.getString(R.string.success)));
        String command = server.requestsTo("executeCommandOnEquipment").get(0);
        // The command goes to Set point's value OID 1.5.1 on PLC, with the typed value and the
        // confirming user.
        assertTrue(command, command.contains("\"VALUE_TO_SET\":\"72\"") && command.contains("\"OID\":\"1.5.1\"")
                && command.contains("\"EQUIPMENT_ID\":\"" + PLC + "\"") && command.contains("\"USERNAME\":\"operator\""));
    }

    @Test
    public void commandButtonTogglesTheValue() {
        ScreenViewActivity screen = openScreen();
        server.answer("api/cross/validateIfUserCanExecuteTheCommand", 200, "").answer("api/cross/screen/executeCommandOnEquipment", 200, "");
        // Tapping the command button asks for credentials directly, with no menu.
        row(screen, "Pump switch").findViewById(R.id.button_commandcomponent_value).performClick();
        credentials("operator", "operator123");
        waitFor("the result", () -> showsMessage(screen.getString(R.string.success)));
        String command = server.requestsTo("executeCommandOnEquipment").get(0);
        // Pump switch shows 0, so the toggle sends 1 to its value OID 1.4.1.
        assertTrue(command, command.contains("\"VALUE_TO_SET\":\"1\"") && command.contains("\"OID\":\"1.4.1\""));
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        // A row that the list has just drawn anew, before the next poll reached it.
        ListView list = screen.findViewById(R.id.listview_screenview_measures);
        // The adapter builds this row fresh; its button must still see the component's value 0 and
        // send 1.
        list.getAdapter().getView(rows(screen).indexOf("Pump switch=Stopped"), null, list).findViewById(R.id.button_commandcomponent_value).performClick();
        credentials("operator", "operator123");
        waitFor("the second result", () -> server.requestsTo("executeCommandOnEquipment").size() == 2 && showsMessage(screen.getString(R.string.success)));
        command = server.requestsTo("executeCommandOnEquipment").get(1);
        assertTrue(command, command.contains("\"VALUE_TO_SET\":\"1\"") && command.contains("\"OID\":\"1.4.1\""));
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        // The equipment may give the value as a decimal, which the row also shows as off.
        server.answer("api/cross/screen/updateScreenValues", 200, VALUES.replace(value(4, "0", "0"), value(4, "0.0", "0"))
                .replace("NOW", org.joda.time.DateTime.now().toString("yyyy-MM-dd HH:mm:ss Z")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getTag holds the row's component, so the wait ends once the decimal reading has reached
        // it.
        waitFor("the decimal value", () -> "0.0".equals(((MFullComponent) row(screen, "Pump switch").getTag()).getValue()));
        row(screen, "Pump switch").findViewById(R.id.button_commandcomponent_value).performClick();
        credentials("operator", "operator123");
        waitFor("the third result", () -> server.requestsTo("executeCommandOnEquipment").size() == 3);
        command = server.requestsTo("executeCommandOnEquipment").get(2);
        // 0.0 counts as off, so the toggle still sends 1.
        assertTrue(command, command.contains("\"VALUE_TO_SET\":\"1\""));
    }

    @Test
    public void updateItemForcesAMeasureUpdateAndDisconnects() {
        ScreenViewActivity screen = openScreen();
        server.answer("api/cross/screen/updateMeasures", 200, "");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_update_measures_menu));
        waitFor("the disconnection", () -> !server.requestsTo("disconnectScreen").isEmpty());
        String update = server.requestsTo("updateMeasures").get(0);
        // The update request names the screen and carries the literal HORUS_VIEWER_ANDROID.
        assertTrue(update, update.contains(BOILER) && update.contains("HORUS_VIEWER_ANDROID"));
        assertEquals("Re-open this window to apply the screen update.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenIsRebuiltFromSavedStateWhenRecreated() {
        openScreen();
        settle();
        // The screen's setup requests: one load, one translation and one connect, three in all.
        int loads = server.requestsTo("loadScreen").size() + server.requestsTo("loadTranslateData").size() + server.requestsTo("connectScreen").size();
        ScreenViewActivity recreated = controller.recreate().get();
        ListView list = recreated.findViewById(R.id.listview_screenview_measures);
        // Nine rows: the ten components minus the HTTP link.
        waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        assertEquals(3, loads);
        // Recreation rebuilds the screen from saved state without repeating any of these three
        // requests.
        assertEquals(loads, server.requestsTo("loadScreen").size() + server.requestsTo("loadTranslateData").size() + server.requestsTo("connectScreen").size());
    }

    /**
     * Fixed body returned for every frame request.
     */
    private static final String FRAME = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private CameraActivity openCameras(String components) {
        // Answer for the Boiler room screen's camera list; the cameras activity is reached through
        // the menu item.
        server.answer("api/cross/getComponentVideoOfThisScreen/" + BOILER, 200, components);
        ScreenViewActivity screen = openScreen();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_cameras));
        return follow(screen, CameraActivity.class);
    }

    private static int image(ImageView view) {
        // The resource id the view's drawable was created from, read through the Robolectric
        // shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void camerasFetchFramesEveryTwoSecondsWhileTapped() {
        server.answer("api/cross/v/2/getVideoImageWithoutCompress/", 200, FRAME);
        // Polling 2 is the gap in seconds between frames.
        CameraActivity cameras = openCameras("{\"Components\":[{\"ScreenCompositionId\":\"00000000-0000-4000-8000-000000000900\",\"Description\":\"Boiler camera\",\"Url\":\"http://127.0.0.1/camera1\",\"Polling\":2}]}");
        ListView list = cameras.findViewById(R.id.listview_cameras);
        waitFor("the cameras", () -> list.getChildCount() == 1);
        assertEquals("Boiler camera", ((TextView) list.getChildAt(0).findViewById(R.id.desc_camera)).getText().toString());
        ImageView camera = list.getChildAt(0).findViewById(R.id.imageview_camera);
        assertEquals(R.drawable.ic_play_circle, image(camera));

        camera.performClick();
        // A tap shows the loading icon until the first frame replaces it with a bitmap.
        assertEquals(R.drawable.ic_loading, image(camera));
        waitFor("the first frame", () -> image(camera) != R.drawable.ic_loading);
        assertTrue(camera.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        String frame = server.requestsTo("getVideoImageWithoutCompress").get(0);
        // Each frame request names the camera's composition id and its URL.
        assertTrue(frame, frame.contains("\"ScreenCompositionId\":\"00000000-0000-4000-8000-000000000900\"") && frame.contains("camera1"));
        // Two seconds later the second frame is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the next frame", () -> server.requestsTo("getVideoImageWithoutCompress").size() == 2);
        settle();

        // A second tap stops fetching: the play icon returns and six seconds bring no request.
        camera.performClick();
        assertEquals(R.drawable.ic_play_circle, image(camera));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertEquals(2, server.requestsTo("getVideoImageWithoutCompress").size());

        // A frame that fails, as CameraTask reports it, shows the play icon and ends the fetching.
        camera.performClick();
        cameras.updateCamerasFailed(camera, (MComponentVideo) list.getAdapter().getItem(0));
        assertEquals(R.drawable.ic_play_circle, image(camera));
        // The tap still sent its one frame request, the third, but the reported failure stops any
        // after it.
        waitFor("the frame asked for", () -> server.requestsTo("getVideoImageWithoutCompress").size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertEquals(3, server.requestsTo("getVideoImageWithoutCompress").size());
    }

    @Test
    public void screenWithoutCamerasSaysSo() {
        // A null component list leads to the no-cameras message.
        openCameras("{\"Components\":null}");
        waitFor("the message", () -> showsMessage("There are no cameras."));
    }

    /**
     * Four readings out of time order: 20,5 uses a decimal comma and n/a cannot be read as a
     * number.
     */
    private static final String READINGS = "[{\"DateTime\":\"2026-12-18 06:42:24\",\"Value\":\"30\"},"
            + "{\"DateTime\":\"2026-12-18 02:09:20\",\"Value\":\"10\"},{\"DateTime\":\"2026-12-18 05:00:00\",\"Value\":\"20,5\"},"
            + "{\"DateTime\":\"2026-12-18 06:00:00\",\"Value\":\"n/a\"}]";

    @Test
    public void dataloggerChartShowsTheLastDayWithItsFigures() {
        // Outside UTC, as in Brazil; the first and last times are exact in the chart's float x.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Both the java.util and Joda defaults are switched, and restored in finally so later
        // tests keep the machine's zone.
        org.joda.time.DateTimeZone jodaZone = org.joda.time.DateTimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Sao_Paulo"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("America/Sao_Paulo"));
        try {
            ScreenViewActivity screen = openScreen();
            server.answer("api/cross/dataloggerByCriteriaMobile", 200, READINGS);
            choose(screen, "Boiler temperature", "Datalogger");
            ActivityController<DataloggerChartActivity> chart = followController(screen, DataloggerChartActivity.class);
            waitFor("the figures", () -> !text(chart.get(), R.id.avg_measure_datalogger).isEmpty());
            String query = server.requestsTo("dataloggerByCriteriaMobile").get(0);
            // The query asks for the Boiler temperature component, id 101, under its equipment.
            assertTrue(query, query.contains("\"EquipmentAndEquipmentDataIds\":{\"" + PLC + "\":[\"00000000-0000-4000-8000-000000000101\"]}"));
            org.joda.time.format.DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            // Each replaceAll keeps only the captured time, and the range must span exactly one
            // day.
            String initial = query.replaceAll(".*\"InitialDate\":\"([^\"]+)\".*", "$1"), end = query.replaceAll(".*\"EndDate\":\"([^\"]+)\".*", "$1");
            assertEquals(format.parseDateTime(end).minusDays(1), format.parseDateTime(initial));

            // The same figures must appear after recreation, with no second request.
            for (DataloggerChartActivity activity : List.of(chart.get(), chart.recreate().get())) {
                assertEquals("Boiler temperature", activity.getTitle().toString());
                // Min and max are shown with two decimals; the decimal-comma reading counts as
                // 20.5.
                assertEquals("10.00 °C", text(activity, R.id.min_measure_datalogger));
                assertEquals("30.00 °C", text(activity, R.id.max_measure_datalogger));
                // The average divides by every row, the unreadable one included: 60.5 / 4.
                assertEquals("15.13 °C", text(activity, R.id.avg_measure_datalogger));
                // Start and end are the earliest and latest reading times, whatever the order the
                // readings arrive in.
                assertEquals("18-12-2026 02:09:20", text(activity, R.id.start_datalogger));
                assertEquals("18-12-2026 06:42:24", text(activity, R.id.end_datalogger));
            }
            assertEquals(1, server.requestsTo("dataloggerByCriteriaMobile").size());

            // The value at index 0 is 10.0, from the earliest reading, even though that reading
            // comes second in READINGS.
            assertEquals("10.0 °C", touch(chart.get(), R.id.datalogger_chart_data, 0));
        } finally {
            java.util.TimeZone.setDefault(zone);
            org.joda.time.DateTimeZone.setDefault(jodaZone);
        }
    }

    @Test
    public void dataloggerChartRecreatedWhileLoadingLoadsAgain() {
        ScreenViewActivity screen = openScreen();
        server.answer("api/cross/dataloggerByCriteriaMobile", 200, READINGS);
        choose(screen, "Boiler temperature", "Datalogger");
        // The datalogger path is handed to followController. The two requests counted below show
        // the chart asked again instead of waiting for the first answer.
        ActivityController<DataloggerChartActivity> chart = followController(screen, DataloggerChartActivity.class, "api/cross/dataloggerByCriteriaMobile");
        waitFor("the figures", () -> !text(chart.get(), R.id.avg_measure_datalogger).isEmpty());
        assertEquals("30.00 °C", text(chart.get(), R.id.max_measure_datalogger));
        assertEquals(2, server.requestsTo("dataloggerByCriteriaMobile").size());
    }
}
