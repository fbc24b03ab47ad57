/*
 * Checks MainActivity, and LoginActivity's automatic sign-in, once AppTest's signIn or openMain
 * has produced a signed-in user. The main screen is expected to fill StaticData from the server
 * and show one row of screen icons whose images follow each alarm state. It must also register for
 * icon updates and send the push token. Hub events pushed by the test server then change icons or
 * end the session. Other tests recreate or restore the activity to check that the screen list
 * survives, and decide through back, logout and drawer handling whether the credentials stay
 * stored.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selbetia.horusviewer.activities.LoginActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.utils.StaticData;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivityTest extends AppTest {

    /** The names shown in the screen list, in order, each with the image its alarm state shows. */
    private static List<String> screens(MainActivity main) {
        ListView list = main.findViewById(R.id.listview_contentmain_list_profiles);
        // Only position 0 is built: its view is a LinearLayout whose children are all the screen
        // icons.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View icon = row.getChildAt(i);
            int image = shadowOf(((ImageView) icon.findViewById(R.id.imageview_adscreen_alarmstate)).getDrawable()).getCreatedFromResId();
            // Each entry joins the shown name and the resource entry name of the alarm image, for
            // example Boiler room:img_on_alarm.
            shown.add(((TextView) icon.findViewById(R.id.textview_adscreen_screenname)).getText() + ":" + main.getResources().getResourceEntryName(image));
        }
        return shown;
    }

    @Test
    public void mainScreenShowsTheUserAndTheMapIconScreensAndSendsThePushToken() {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Olivia Operator", ((TextView) nav.getHeaderView(0).findViewById(R.id.textview_navheadermain_user_fullname)).getText().toString());
        assertEquals("operator", ((TextView) nav.getHeaderView(0).findViewById(R.id.textview_navheadermain_user_username)).getText().toString());
        // StaticData holds the screens by id, two profiles and a map-icon flag per screen once the
        // main screen has loaded.
        assertEquals("Boiler room", StaticData.mapScreen.get(UUID.fromString(BOILER)).getName());
        assertEquals(2, StaticData.mapProfile.size());
        // Archive has its map-icon flag off, which is why the default list below holds only two
        // screens.
        assertFalse(StaticData.mapIsScreenMapIconEnabled.get(UUID.fromString(ARCHIVE)));
        assertEquals(List.of("Boiler room:img_on_alarm", "Cooling:img_on_normal"), screens(main));
        String register = server.requestsTo("registerUserToReceiveIconsUpdate").get(0);
        // The icon-update registration must name all three screens, the hidden Archive included,
        // plus the hub connection id.
        assertTrue(register.contains(BOILER) && register.contains(COOLING) && register.contains(ARCHIVE) && register.contains("connection-1"));
        // The push token is sent once, as a one-field JSON body.
        assertEquals(1, server.requestsTo("{\"PUSH_NOTIFICATION_TOKEN\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}").size());
    }

    @Test
    public void recreationWhileTheFirstLoadRunsLoadsAgain() {
        // The path argument names the request during which the activity is recreated. The two
        // mainContent requests checked below show that the new instance loads for itself.
        MainActivity main = recreatedWhileLoading(() -> Robolectric.buildActivity(MainActivity.class, signIn()).setup(), "api/mobile/mainContent").get();
        ListView list = main.findViewById(R.id.listview_contentmain_list_profiles);
        // The list fills only after the repeated load answers, so the test waits instead of
        // asserting at once.
        waitFor("the screen list", () -> list.getAdapter() != null);
        assertEquals(List.of("Boiler room:img_on_alarm", "Cooling:img_on_normal"), screens(main));
        assertEquals(2, server.requestsTo("mainContent").size());
    }

    @Test
    public void restoredProcessShowsTheSavedScreensAndClosesWithoutAHub() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        waitFor("the screen list", () -> ((ListView) controller.get().findViewById(R.id.listview_contentmain_list_profiles)).getAdapter() != null);
        Bundle saved = new Bundle();
        // The bundle is taken once the list has loaded, so it holds the screens to restore.
        controller.saveInstanceState(saved);
        // The hub connection and StaticData are discarded, so only the bundle can supply the
        // screens to the restored activity.
        SignalRService.staticHubConnection.stop();
        SignalRService.staticHubConnection = null;
        clearStaticData();

        MainActivity restored = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(saved).get();
        assertEquals(List.of("Boiler room:img_on_alarm", "Cooling:img_on_normal"), screens(restored));
        // Still one mainContent request: the restored activity rebuilt the list without reloading.
        assertEquals(1, server.requestsTo("mainContent").size());
        // With no hub connection, back must still finish the activity.
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
        Robolectric.buildService(SignalRService.class).create().destroy();
    }

    @Test
    public void eyeItemSwitchesBetweenMapIconScreensAndEveryScreen() {
        MainActivity main = openMain();
        // The eye item flips the stored visualisation flag and redraws the list from it.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_eye));
        assertFalse(prefs().getBoolean("IS_PROFILE_SCREEN_VISUALIZATION", true));
        // With the flag off every screen shows, Archive included.
        assertEquals(List.of("Archive:img_on_warning", "Boiler room:img_on_alarm", "Cooling:img_on_normal"), screens(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_eye));
        assertTrue(prefs().getBoolean("IS_PROFILE_SCREEN_VISUALIZATION", false));
        assertEquals(List.of("Boiler room:img_on_alarm", "Cooling:img_on_normal"), screens(main));
    }

    @Test
    public void hubIconEventChangesTheMatchingIcons() throws Exception {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.listview_contentmain_list_profiles);
        // Measuring and laying out the list creates its child views, which the row lookup below
        // needs.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        // The event maps screen ids to new states. Cooling is the second icon and Boiler room the
        // first, in the order screens() reports.
        server.push("updateiconsonscreen", "{\"" + COOLING + "\":\"DISCONNECTED\",\"" + BOILER + "\":\"ACKNOWLEDGED\"}");
        LinearLayout row = main.findViewById(R.id.linearlayout_adscreenswithoutprof_list_screens);
        // Waits for the Cooling change to be visible before checking the Boiler room icon.
        waitFor("the new icons", () -> shadowOf(((ImageView) row.getChildAt(1).findViewById(R.id.imageview_adscreen_alarmstate)).getDrawable())
                .getCreatedFromResId() == R.drawable.img_on_disconnected);
        assertEquals(R.drawable.img_on_acknowledged, shadowOf(((ImageView) row.getChildAt(0).findViewById(R.id.imageview_adscreen_alarmstate)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the main screen, pushes a disconnectuser hub event with the given payload, and waits
     * for the application to start an activity. It then builds that MainActivity from the intent
     * it was started with, so each test sees how the new instance reacts to the payload.
     */
    private MainActivity disconnectedBy(String drop) throws Exception {
        openMain();
        server.push("disconnectuser", drop);
        waitFor("MainActivity", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void hubDisconnectWithDropClosesTheApp() throws Exception {
        // A bare drop payload closes at once, clears the running flag and sends no logout.
        MainActivity main = disconnectedBy("drop");
        assertTrue(main.isFinishing());
        assertFalse(StaticData.isApplicationAlreadyRunning);
        assertTrue(server.requestsTo("logout").isEmpty());
    }

    @Test
    public void hubDisconnectWithMessageClosesTheAppOnOk() throws Exception {
        // A JSON payload with a drop message must show that message in a dialog and close only
        // after OK.
        MainActivity main = disconnectedBy("{\"drop\":\"Your session was ended by the administrator.\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertEquals("Your session was ended by the administrator.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The activity stays open while the dialog waits.
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutRemovesTheCredentialsAndClosesTheApp() {
        MainActivity main = openMain();
        server.answer("api/mobile/v/2/logoutAndRemovePushNotificationToken", 200, "");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout_close, 0);
        waitFor("the app to close", main::isFinishing);
        // Logout is one GET to its endpoint, after which all four credential keys are removed from
        // preferences.
        assertEquals(1, server.requestsTo("GET /api/mobile/v/2/logoutAndRemovePushNotificationToken").size());
        for (String key : new String[]{"SP_USERNAME", "SP_PASSWORD", "SP_TOKEN", "SP_TOKEN_EXPIRY_IN"})
            assertFalse(key, prefs().contains(key));
    }

    @Test
    public void backClosesTheDrawerThenLeavesWithoutLoggingOut() {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides closed as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the close animation one second, with a draw at each step so the
        // drawer advances.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The second back leaves without a logout request and keeps the stored token, unlike the
        // logout item.
        assertTrue(server.requestsTo("logout").isEmpty());
        assertTrue(prefs().contains("SP_TOKEN"));
    }

    @Test
    public void storedCredentialsSignInAgainWithoutATap() {
        // Calling signIn() with no arguments leaves stored credentials behind. Clearing the
        // request log makes the count below cover only the new LoginActivity.
        signIn();
        server.requests.clear();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("operator", ((TextView) login.findViewById(R.id.edittext_activitylogin_username)).getText().toString());
        assertEquals("secret", ((TextView) login.findViewById(R.id.edittext_activitylogin_password)).getText().toString());
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Exactly one token request, made without any tap.
        assertEquals(1, server.requestsTo("synapse_token").size());
    }

    @Test
    public void storedUsernameWithoutTokenWaitsForATap() {
        // Username and password are stored but no token, so the login screen must not sign in by
        // itself.
        prefs().edit().putString("SP_USERNAME", "operator").putString("SP_PASSWORD", "secret").commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Without a token the stored password is not put back into the field.
        assertEquals("", ((TextView) login.findViewById(R.id.edittext_activitylogin_password)).getText().toString());
        // Idles so that any automatic sign-in would already have run before checking that none
        // did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A click on the link text must start an ACTION_VIEW intent for the privacy policy page.
        click(login, R.id.textview_with_hidden_clickable_link);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.company.example/privacy-policy"), browser.getData());
    }
}
