/*
 * Robolectric tests for the equipment list and the connection chart, run against AppTest's
 * TestServer. The list is opened from MainActivity's drawer and is checked for order by name,
 * colours by critical level, and restoration on recreation. Tapping the second card opens the
 * chart for CHILLER, which loads pings and transitions. The tests check the quality percentage,
 * the marker values along the line, and transitions listed newest first. Other tests recreate the
 * activities after loading and during their first load.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.activities.ConnectionChartActivity;
import br.com.selbetia.horusviewer.activities.EquipmentActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class EquipmentActivityTest extends AppTest {
    /**
     * The id of the equipment whose card sits second after sorting by name.
     */
    private static final String CHILLER = "00000000-0000-4000-8000-000000000032";

    private static String equipment(String id, String name, String level) {
        return "{\"Id\":\"" + id + "\",\"Name\":\"" + name + "\",\"Ip\":\"10.0.0.9\",\"GroupName\":\"Plant\",\"CurrentCriticalLevel\":\"" + level + "\",\"LastTimeSeenOnline\":\"2026-12-18 09:00:00\"}";
    }

    /**
     * Builds one ping; Status is always ONLINE here, and CriticalLevel carries the state that is
     * shown.
     */
    private static String ping(String dateTime, long responseTime, String level) {
        return "{\"DateTime\":\"" + dateTime + "\",\"ResponseTime\":" + responseTime + ",\"CriticalLevel\":\"" + level + "\",\"Status\":\"ONLINE\"}";
    }

    private ActivityController<EquipmentActivity> equipments;

    private EquipmentActivity openEquipments(String recreatedWhileLoading) {
        // Answered in the order Router, Chiller, Boiler, so the shown order comes from the app's
        // sorting.
        server.answer("api/mobile/equipments", 200, "[" + equipment("00000000-0000-4000-8000-000000000033", "Router", "OFFLINE") + ","
                + equipment(CHILLER, "Chiller", "ALARM_2") + "," + equipment("00000000-0000-4000-8000-000000000031", "Boiler", "WARNING") + "]");
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_equipments, 0);
        equipments = followController(main, EquipmentActivity.class, recreatedWhileLoading);
        ListView list = equipments.get().findViewById(R.id.listview_equipments_equipments);
        waitFor("the equipment", () -> list.getAdapter() != null);
        return equipments.get();
    }

    /** Each card as "name:card background:name colour". */
    private static List<String> cards(Activity activity) {
        ListView list = activity.findViewById(R.id.listview_equipments_equipments);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh card for each position.
            View card = list.getAdapter().getView(i, null, list);
            TextView name = card.findViewById(R.id.textview_adequipment_name);
            // The card's border is read as its drawable resource name, and the name's background
            // as a hex colour.
            cards.add(name.getText() + ":" + activity.getResources().getResourceEntryName(shadowOf(card.findViewById(R.id.cardview_adequipment_card).getBackground()).getCreatedFromResId())
                    + ":" + Integer.toHexString(((ColorDrawable) name.getBackground()).getColor()));
        }
        return cards;
    }

    private static String color(Activity activity, int id) {
        // Hex of a colour resource, in the same form as the card helper gives.
        return Integer.toHexString(ContextCompat.getColor(activity, id));
    }

    @Test
    public void equipmentAreSortedByNameAndColouredByCriticalLevel() {
        EquipmentActivity activity = openEquipments(null);
        // Sorted by name: Boiler, Chiller, Router. WARNING, ALARM_2 and OFFLINE each pick their
        // own border and colour.
        assertEquals(List.of("Boiler:border_card_warning:" + color(activity, R.color.colorStatusWarning),
                "Chiller:border_card_alarm_2:" + color(activity, R.color.colorStatusAlarm2),
                "Router:border_card_offline:" + color(activity, R.color.colorStatusOffline)), cards(activity));

        int requests = server.requests.size();
        // Recreation rebuilds the three cards without any new request.
        assertEquals(3, cards(equipments.recreate().get()).size());
        assertEquals(requests, server.requests.size());
    }

    private ActivityController<ConnectionChartActivity> chartController;

    private ConnectionChartActivity openChart() {
        return openChart(null, null);
    }

    private ConnectionChartActivity openChart(String equipmentsRecreatedWhileLoading, String chartRecreatedWhileLoading) {
        String day = "2026-12-18 ";
        // The pings arrive out of time order. One has a response time of -1 and the last is
        // OFFLINE with 0.
        server.answer("api/connectionManager/pings", 200, "[" + ping(day + "08:00:00", 14, "ONLINE") + "," + ping(day + "06:00:00", -1, "ONLINE") + ","
                + ping(day + "07:00:00", 20, "ONLINE") + "," + ping(day + "09:00:00", 0, "OFFLINE") + "]");
        // Transitions come as day-month and time, here across the end of a month.
        server.answer("api/connectionManager/pingsByPeriod", 200, "[" + ping("30-11 23:40:00", 0, "OFFLINE") + "," + ping("01-12 00:30:00", 14, "ONLINE") + ","
                + ping("01-12 00:10:00", 40, "ALARM_3") + "]");
        EquipmentActivity activity = openEquipments(equipmentsRecreatedWhileLoading);
        ListView list = activity.findViewById(R.id.listview_equipments_equipments);
        // Position 1 is Chiller after sorting, so the chart opens for CHILLER.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cardview_adequipment_card).performClick();
        chartController = followController(activity, ConnectionChartActivity.class, chartRecreatedWhileLoading);
        ConnectionChartActivity chart = chartController.get();
        ListView transitions = chart.findViewById(R.id.lisview_connection_chart);
        // Both the transition list and the quality text must be filled, as they come from separate
        // requests.
        waitFor("the chart", () -> transitions.getAdapter() != null && !((TextView) chart.findViewById(R.id.connection_quality)).getText().toString().isEmpty());
        return chart;
    }

    private static List<String> transitions(Activity activity) {
        ListView list = activity.findViewById(R.id.lisview_connection_chart);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView value = row.findViewById(R.id.textview_connectionchart_value);
            // Each transition is read as "datetime state:background colour".
            rows.add(((TextView) row.findViewById(R.id.textview_connectionchart_datetime)).getText() + " " + value.getText() + ":"
                    + Integer.toHexString(((ColorDrawable) value.getBackground()).getColor()));
        }
        return rows;
    }

    /** Touches the connection chart at the given fraction of the width its line spans. */
    private static String touch(ConnectionChartActivity activity, float fraction) {
        int width = activity.findViewById(R.id.connection_chart).getWidth();
        // The line is taken as inset 24 px at each side. With a width of 480, a fraction of 1/3
        // touches x = 24 + 1/3 × 432 = 168.
        return touch(activity, R.id.connection_chart, 24 + fraction * (width - 48));
    }

    @Test
    public void connectionChartShowsTheQualityTheLineAndTheTransitionsNewestFirst() {
        ConnectionChartActivity activity = openChart();
        // Both chart requests, pings and pingsByPeriod, must carry the CHILLER id in their body.
        assertEquals(2, server.requestsTo("\"EquipmentId\":\"" + CHILLER + "\"").size());
        assertEquals("Chiller", activity.getTitle().toString());
        // Two of the four pings took 1 ms or more; the failed one (-1) is drawn at 0.
        assertEquals("50.00%", ((TextView) activity.findViewById(R.id.connection_quality)).getText().toString());
        // In time order the points are the failed ping (drawn at 0), then 20, then 14, then 0. So
        // fraction 0 hits the first point and 1/3 the second.
        assertEquals("0.0", touch(activity, 0));
        assertEquals("20.0", touch(activity, 1 / 3f));
        // The ping from the later day comes first even though its day-month text sorts lower, so
        // the order follows time, not text.
        assertEquals(List.of("01-12 00:30:00 ONLINE:" + color(activity, R.color.colorStatusOnline),
                "01-12 00:10:00 ALARM_3:" + color(activity, R.color.colorStatusAlarm3),
                "30-11 23:40:00 OFFLINE:" + color(activity, R.color.colorStatusOffline)), transitions(activity));
    }

    @Test
    public void connectionChartIsRebuiltFromSavedStateWhenRecreated() {
        ConnectionChartActivity activity = openChart();
        int requests = server.requests.size();
        // Recreation must restore the quality and the three transitions with no new request.
        ConnectionChartActivity recreated = chartController.recreate().get();
        assertEquals(requests, server.requests.size());
        assertEquals("50.00%", ((TextView) recreated.findViewById(R.id.connection_quality)).getText().toString());
        assertEquals(3, transitions(recreated).size());
    }

    @Test
    public void equipmentListAndConnectionChartRecreatedWhileLoadingLoadAgain() {
        ConnectionChartActivity chart = openChart("api/mobile/equipments", "api/connectionManager/pings");
        assertEquals(2, server.requestsTo("GET /api/mobile/equipments").size());
        // The path also matches pingsByPeriod, and both are sent twice because of recreation,
        // giving 4.
        assertEquals(4, server.requestsTo("api/connectionManager/pings").size());
        // Once reloaded, the chart still lists all three transitions.
        assertEquals(3, transitions(chart).size());
    }
}
