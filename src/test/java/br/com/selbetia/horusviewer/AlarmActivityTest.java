/*
 * Robolectric tests for the recent-alarm list and the alarm detail, run against the TestServer
 * that AppTest starts. Each alarm path ends in a page number, and the tests answer pages 0, 1 and
 * 2, the last one empty. The list is opened from MainActivity's navigation drawer, and the detail
 * is opened by tapping the first alarm row. Scrolling to the bottom asks for the next page, and an
 * empty page ends the paging. Recreation tests check that rows come back without new requests and
 * that the paging token is kept.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.selbetia.horusviewer.activities.AlarmActivity;
import br.com.selbetia.horusviewer.activities.AlarmDetailActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.activities.ScreenViewActivity;
import br.com.selbetia.horusviewer.models.MAlarm;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivityTest extends AppTest {
    /**
     * Prefix of the recent-alarm path; the page number and a slash follow it, then whatever the
     * token helper reads after the last slash.
     */
    private static final String ALARMS = "api/mobile/v/2/loadRecentAlarms/";
    /**
     * Equipment data id of the first alarm; it picks the detail history paths and is the ALARM_ID
     * the detail acknowledges.
     */
    private static final String DATA_ID = "00000000-0000-4000-8000-000000000501";

    /**
     * Builds one alarm as JSON by plain concatenation, so the description must not hold quotes or
     * backslashes.
     */
    private static String alarm(String dataId, String condition, boolean acknowledged, String description) {
        return "{\"EquipmentDataId\":\"" + dataId + "\",\"PortDescription\":\"" + description + "\",\"DateTimeAlarm\":\"2026-12-18 09:00:00\","
                + "\"AlarmCondition\":\"" + condition + "\",\"EquipmentName\":\"PLC Boiler\",\"IsAcknowledged\":" + acknowledged + "}";
    }

    /**
     * Kept so the tests can recreate the list activity after it has loaded.
     */
    private ActivityController<AlarmActivity> controller;

    private AlarmActivity openAlarms() {
        return openAlarms(null);
    }

    /**
     * Page 0 holds three alarms (ALARM, NORMAL, acknowledged), page 1 holds one WARNING_HIGH
     * alarm, and page 2 is empty. All answers are registered before MainActivity opens. A non-null
     * path makes the list recreate while that request is still held.
     */
    private AlarmActivity openAlarms(String recreatedWhileLoading) {
        server.answer(ALARMS + "0/", 200, "[" + alarm(DATA_ID, "ALARM", false, "Temperature") + ","
                + alarm("00000000-0000-4000-8000-000000000502", "NORMAL", false, "Burner") + ","
                + alarm("00000000-0000-4000-8000-000000000503", "ACKNOWLEDGED", true, "Level") + "]");
        server.answer(ALARMS + "1/", 200, "[" + alarm("00000000-0000-4000-8000-000000000504", "WARNING_HIGH", false, "Pressure") + "]");
        server.answer(ALARMS + "2/", 200, "[]");
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alarms, 0);
        controller = followController(main, AlarmActivity.class, recreatedWhileLoading);
        AlarmActivity alarms = controller.get();
        // The call returns only once the three rows of page 0 are in the table.
        waitFor("the first page", () -> rows(alarms).size() == 3);
        return alarms;
    }

    /** Each alarm row as "description:background", the acknowledged ones marked with "+". */
    private static List<String> rows(Activity activity) {
        // The table also holds children that are not TableRows, so the loop filters by type rather
        // than stepping by index.
        TableLayout table = activity.findViewById(R.id.tablelayout_activityalarm_alarms);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            if (!(table.getChildAt(i) instanceof TableRow)) continue;
            TableRow row = (TableRow) table.getChildAt(i);
            TextView description = row.findViewById(R.id.textview_tablerowalarm_description);
            // A row counts as acknowledged when its isacknowledged view has any background at all.
            boolean acknowledged = row.findViewById(R.id.textview_tablerowalarm_isacknowledged).getBackground() != null;
            // The background is reported by the name of the drawable resource it was created from,
            // such as style_box_alarm_onalarm.
            rows.add((acknowledged ? "+" : "") + description.getText() + ":" + activity.getResources().getResourceEntryName(
                    shadowOf(description.getBackground()).getCreatedFromResId()));
        }
        return rows;
    }

    /** Scrolls to the bottom, then tells the scroll listeners, as the window does on its next frame. */
    private static void scrollToTheEnd(Activity activity, int scrollView) {
        ScrollView scroll = activity.findViewById(scrollView);
        // Pending main-thread work runs first, so rows added by the last page are in the table
        // before the child's height is read.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // dispatchOnScrollChanged is not public API, so it is called by reflection to run the
        // observer's scroll listeners, which is where the next page is asked for.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void recentAlarmsArePagedByScrollingUntilAnEmptyPage() {
        AlarmActivity alarms = openAlarms();
        // The condition picks the box style: ALARM gives onalarm, NORMAL gives normal, and an
        // acknowledged alarm gives onacknowledged.
        assertEquals(List.of("Temperature:style_box_alarm_onalarm", "Burner:style_box_alarm_normal", "+Level:style_box_alarm_onacknowledged"), rows(alarms));
        // Rows sit at even child indexes, so index 4 is the third row, Level, which is the
        // acknowledged one.
        TableRow acknowledgedRow = (TableRow) ((TableLayout) alarms.findViewById(R.id.tablelayout_activityalarm_alarms)).getChildAt(4);
        assertEquals(Color.BLACK, ((TextView) acknowledgedRow.findViewById(R.id.textview_tablerowalarm_description)).getCurrentTextColor());

        scrollToTheEnd(alarms, R.id.alarm_scroll);
        // The second scroll must add page 1's single alarm as the fourth row.
        waitFor("the second page", () -> rows(alarms).size() == 4);
        assertEquals("Pressure:style_box_alarm_onwarning", rows(alarms).get(3));
        scrollToTheEnd(alarms, R.id.alarm_scroll);
        // An empty page adds no row, so the wait counts the request instead.
        waitFor("the empty page", () -> server.requestsTo(ALARMS + "2/").size() == 1);
        settle();
        // After the empty page, a further scroll must not ask for page 3, and the row count stays
        // at 4.
        scrollToTheEnd(alarms, R.id.alarm_scroll);
        settle();
        assertTrue(server.requestsTo(ALARMS + "3/").isEmpty());
        assertEquals(4, rows(alarms).size());
    }

    /** The paging token that ends the first request to the path. */
    private String token(String path) {
        // The request text is trimmed before the token is cut after the last '/', so trailing
        // whitespace does not end up in it.
        String request = server.requestsTo(path).get(0).trim();
        return request.substring(request.lastIndexOf('/') + 1);
    }

    @Test
    public void alarmListIsRebuiltFromSavedStateWhenRecreated() {
        openAlarms();
        int requests = server.requests.size();
        // Recreation must restore the three rows with the request count unchanged, so they come
        // from saved state.
        AlarmActivity recreated = controller.recreate().get();
        assertEquals(3, rows(recreated).size());
        assertEquals(requests, server.requests.size());
        scrollToTheEnd(recreated, R.id.alarm_scroll);
        waitFor("the next page", () -> rows(recreated).size() == 4);
        // The page asked for after recreation carries the same token as the first page, so the
        // token survives recreation.
        assertEquals(token(ALARMS + "0/"), token(ALARMS + "1/"));
    }

    @Test
    public void acknowledgeAllPostsWithoutAlarmIdAndGoesBackToMain() {
        AlarmActivity alarms = openAlarms();
        server.answer("api/cross/acknowledgeAlarms", 200, "");
        alarms.onOptionsItemSelected(new RoboMenuItem(R.id.action_acknowledge_alarms));
        // The latest dialog is the confirmation that the menu item opens; its positive button
        // sends the request.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the acknowledgement", () -> !server.requestsTo("POST /api/cross/acknowledgeAlarms").isEmpty());
        assertEquals("POST /api/cross/acknowledgeAlarms {\"CLIENT_CONNECTION_ID\":\"connection-1\"}", server.requestsTo("acknowledgeAlarms").get(0));
        assertEquals(MainActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alarms.isFinishing());
    }

    private ActivityController<AlarmDetailActivity> detailController;

    private AlarmDetailActivity openDetail() {
        return openDetail(null, null);
    }

    /**
     * Opens the list, optionally recreating either activity during its first load. It then answers
     * three history pages for DATA_ID, the last one empty. The tap on the first row must pass an
     * Alarm extra with that id. The call waits for page 0's two entries.
     */
    private AlarmDetailActivity openDetail(String alarmsRecreatedWhileLoading, String detailRecreatedWhileLoading) {
        AlarmActivity alarms = openAlarms(alarmsRecreatedWhileLoading);
        String history = "api/mobile/v/2/loadAlarmDetail/";
        server.answer(history + "0/" + DATA_ID, 200, "{\"EquipmentGroupName\":\"Boilers\",\"EquipmentName\":\"PLC Boiler\",\"EquipmentIp\":\"10.0.0.5\","
                + "\"UdpPortName\":\"161\",\"PortDescription\":\"Temperature\",\"AlarmDetails\":["
                + "{\"DateTimeAlarm\":\"2026-12-18 09:00:00\",\"AlarmCondition\":\"ALARM_HIGH\",\"Value\":\"91\"},"
                + "{\"DateTimeAlarm\":\"2026-12-18 08:00:00\",\"AlarmCondition\":\"NORMAL\",\"Value\":\"70\"}]}");
        // Page 1 names a different group; the test checks that this does not replace the header
        // filled from page 0.
        server.answer(history + "1/" + DATA_ID, 200, "{\"EquipmentGroupName\":\"Other\",\"AlarmDetails\":[{\"DateTimeAlarm\":\"2026-12-18 07:00:00\",\"AlarmCondition\":\"WARNING_HIGH\",\"Value\":\"85\"}]}");
        server.answer(history + "2/" + DATA_ID, 200, "{\"AlarmDetails\":[]}");
        ((TableLayout) alarms.findViewById(R.id.tablelayout_activityalarm_alarms)).getChildAt(0).performClick();
        assertEquals(DATA_ID, ((MAlarm) shadowOf(alarms).peekNextStartedActivity().getSerializableExtra("Alarm")).getEquipmentDataId().toString());
        detailController = followController(alarms, AlarmDetailActivity.class, detailRecreatedWhileLoading);
        AlarmDetailActivity detail = detailController.get();
        waitFor("the history", () -> history(detail).size() == 2);
        return detail;
    }

    private static List<String> history(Activity activity) {
        TableLayout table = activity.findViewById(R.id.tablelayout_activityalarmdetail_alarms);
        List<String> rows = new ArrayList<>();
        // History rows sit at every other child, hence the step of 2. Each one is read as "value
        // condition:background resource".
        for (int i = 0; i < table.getChildCount(); i += 2) {
            TextView condition = table.getChildAt(i).findViewById(R.id.textview_tablerowalarmdetail_condition);
            rows.add(((TextView) table.getChildAt(i).findViewById(R.id.textview_tablerowalarmdetail_value)).getText() + " " + condition.getText() + ":"
                    + activity.getResources().getResourceEntryName(shadowOf(condition.getBackground()).getCreatedFromResId()));
        }
        return rows;
    }

    @Test
    public void alarmDetailShowsItsHeaderAndPagedHistory() {
        AlarmDetailActivity detail = openDetail();
        assertEquals("Boilers - PLC Boiler", text(detail, R.id.textview_activityalarmdetail_equipment_group_name));
        assertEquals("10.0.0.5 - 161", text(detail, R.id.textview_activityalarmdetail_equipment_ip_udpportname));
        assertEquals("Temperature", text(detail, R.id.textview_activityalarmdetail_measuredescription));
        // ALARM_HIGH is shown with the onalarm style and NORMAL with the normal style, newest
        // entry first as the server sent them.
        assertEquals(List.of("91 ALARM_HIGH:style_box_alarm_onalarm", "70 NORMAL:style_box_alarm_normal"), history(detail));

        scrollToTheEnd(detail, R.id.sv_alarm_detail);
        waitFor("the second page", () -> history(detail).size() == 3);
        assertEquals("85 WARNING_HIGH:style_box_alarm_onwarning", history(detail).get(2));
        assertEquals("Boilers - PLC Boiler", text(detail, R.id.textview_activityalarmdetail_equipment_group_name));
        scrollToTheEnd(detail, R.id.sv_alarm_detail);
        waitFor("the empty page", () -> server.requestsTo("loadAlarmDetail/2/").size() == 1);
        settle();
        scrollToTheEnd(detail, R.id.sv_alarm_detail);
        settle();
        // As in the list, the empty page 2 stops paging, so a further scroll sends no page 3.
        assertTrue(server.requestsTo("loadAlarmDetail/3/").isEmpty());

        int requests = server.requests.size();
        // Recreation restores all three entries with no new request; the message lists the
        // requests if the count differs.
        AlarmDetailActivity recreated = detailController.recreate().get();
        assertEquals(3, history(recreated).size());
        assertEquals(server.requests.toString(), requests, server.requests.size());
        scrollToTheEnd(recreated, R.id.sv_alarm_detail);
        // After recreation, a scroll asks for page 3, the one after the last page loaded, using
        // the token of the first request.
        waitFor("the page after the end", () -> server.requestsTo("loadAlarmDetail/3/").size() == 1);
        assertEquals(token("loadAlarmDetail/0/"), token("loadAlarmDetail/3/"));
    }

    @Test
    public void alarmListsRecreatedWhileLoadingLoadAgain() {
        openDetail(ALARMS + "0/", "api/mobile/v/2/loadAlarmDetail/0/");
        assertEquals(2, server.requestsTo(ALARMS + "0/").size());
        assertEquals(2, server.requestsTo("loadAlarmDetail/0/").size());
    }

    @Test
    public void alarmDetailAcknowledgesThatAlarm() {
        AlarmDetailActivity detail = openDetail();
        server.answer("api/cross/acknowledgeAlarms", 200, "");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_acknowledge_alarms));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the acknowledgement", () -> !server.requestsTo("POST /api/cross/acknowledgeAlarms").isEmpty());
        String body = server.requestsTo("acknowledgeAlarms").get(0);
        assertTrue(body, body.contains("\"ALARM_ID\":\"" + DATA_ID + "\""));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void screenAlarmsAreFilteredByThatScreen() {
        // Paged by screen, with BOILER's id after the page number; the first entry of
        // MainActivity's screen list is expected to be that screen.
        String byScreen = "api/mobile/v/2/loadRecentAlarmsByScreen/0/" + BOILER + "/";
        server.answer(byScreen, 200, "[" + alarm(DATA_ID, "ALARM", false, "Temperature") + "]");
        // An empty component list lets ScreenViewActivity open without reading any values.
        server.answer("api/mobile/loadScreen/", 200, "{\"Components\":[]}");
        MainActivity main = openMain();
        ((android.widget.LinearLayout) main.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens)).getChildAt(0).performClick();
        ScreenViewActivity screen = follow(main, ScreenViewActivity.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_alarms_menu));
        AlarmActivity alarms = follow(screen, AlarmActivity.class);
        waitFor("the screen's alarms", () -> rows(alarms).size() == 1);
        assertEquals(1, server.requestsTo(byScreen).size());
        // "loadRecentAlarmsByScreen" does not contain "loadRecentAlarms/", so this matches only
        // the unfiltered list. That list must never be requested.
        assertFalse(server.requestsTo("GET /" + ALARMS).size() > 0);
    }
}
