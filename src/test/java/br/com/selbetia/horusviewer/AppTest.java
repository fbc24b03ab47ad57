/*
 * Base for the app tests. Before each test it starts a fresh TestServer, stores its URL as the
 * endpoint, and resets the static access token, the running flag and StaticData. After each test
 * it stops any hub connection and the server. The helpers sign in through LoginActivity with a
 * canned token and main content, open MainActivity, follow started activities, and can recreate
 * one while its request is held. They also poll the main looper until a condition holds.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import br.com.selbetia.horusviewer.activities.LoginActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Runs each test against a fresh TestServer stored as the app's server endpoint. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server is created for every test in startServer and stopped in stopServer.
     */
    protected TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        // commit stores the endpoint synchronously, before any activity is built.
        prefs().edit().putString("SP_SERVER_ENDPOINT", server.url()).commit();
        // These static fields outlive a single activity, so they are reset so that every test
        // starts signed out with no loaded content.
        SystemConstant.TOKEN.ACCESS_TOKEN = null;
        StaticData.isApplicationAlreadyRunning = false;
        clearStaticData();
    }

    /** Empties the process-wide data, as a process that Android killed and restored has it. */
    protected static void clearStaticData() {
        StaticData.user = null;
        StaticData.mapProfile.clear();
        StaticData.mapScreen.clear();
        StaticData.mapProfileScreen.clear();
        StaticData.mapIsScreenMapIconEnabled.clear();
        StaticData.mapScreenUpdatedValue.clear();
    }

    @After
    public void stopServer() {
        // The hub connection is stopped before the server goes away; the field is cleared so the
        // next test does not find it.
        if (SignalRService.staticHubConnection != null) SignalRService.staticHubConnection.stop();
        SignalRService.staticHubConnection = null;
        server.stop();
    }

    /**
     * expires_in is given in seconds, here 3600.
     */
    protected static final String TOKEN = "{\"access_token\":\"token-1\",\"token_type\":\"bearer\",\"expires_in\":3600}";
    /**
     * Screen ids: BOILER and COOLING belong to profile Plant, and ARCHIVE to profile Archive.
     */
    protected static final String BOILER = "00000000-0000-4000-8000-000000000021";
    protected static final String COOLING = "00000000-0000-4000-8000-000000000022";
    protected static final String ARCHIVE = "00000000-0000-4000-8000-000000000023";
    /**
     * Two profiles and three screens, each screen with an alarm state and a one-unit polling
     * timer. ARCHIVE is linked with its map icon disabled.
     */
    protected static final String MAIN_CONTENT = "{\"User\":{\"Id\":\"00000000-0000-4000-8000-000000000001\",\"Username\":\"operator\",\"FullName\":\"Olivia Operator\"},"
            + "\"ProfileList\":[{\"Id\":\"00000000-0000-4000-8000-000000000011\",\"Name\":\"Plant\"},{\"Id\":\"00000000-0000-4000-8000-000000000012\",\"Name\":\"Archive\"}],"
            + "\"ScreenList\":[{\"Id\":\"" + COOLING + "\",\"Name\":\"Cooling\",\"AlarmState\":\"NORMAL\",\"PollingTimer\":1},"
            + "{\"Id\":\"" + BOILER + "\",\"Name\":\"Boiler room\",\"AlarmState\":\"ALARM\",\"PollingTimer\":1},"
            + "{\"Id\":\"" + ARCHIVE + "\",\"Name\":\"Archive\",\"AlarmState\":\"WARNING\",\"PollingTimer\":1}],"
            + "\"ProfileScreenList\":[{\"ProfileId\":\"00000000-0000-4000-8000-000000000011\",\"ScreenId\":\"" + BOILER + "\",\"IsIconOnMapEnabled\":true},"
            + "{\"ProfileId\":\"00000000-0000-4000-8000-000000000011\",\"ScreenId\":\"" + COOLING + "\",\"IsIconOnMapEnabled\":true},"
            + "{\"ProfileId\":\"00000000-0000-4000-8000-000000000012\",\"ScreenId\":\"" + ARCHIVE + "\",\"IsIconOnMapEnabled\":false}]}";

    /** Starts LoginActivity, types the user and password and taps Sign in. */
    protected static LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_activitylogin_username)).setText(username);
        ((EditText) login.findViewById(R.id.edittext_activitylogin_password)).setText(password);
        click(login, R.id.button_activitylogin_sign_in);
        return login;
    }

    /** Signs in through LoginActivity as operator and returns the activity it opens. */
    protected Intent signIn() {
        // answer returns the server, so both replies are registered in one chain before the
        // sign-in.
        server.answer("synapse_token", 200, TOKEN).answer("api/mobile/mainContent", 200, MAIN_CONTENT);
        LoginActivity login = signIn("operator", "secret");
        // peek waits without consuming; get then takes the intent, so a later follow does not see
        // it again.
        waitFor("the next activity", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and opens MainActivity with the intent that LoginActivity started. */
    protected MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
        ListView list = main.findViewById(R.id.listview_contentmain_list_profiles);
        // The wait also covers the push-token request, so request counts taken later by a test
        // already include it.
        waitFor("the screen list", () -> list.getAdapter() != null && !server.requestsTo("updatePushNotificationToken").isEmpty());
        return main;
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the last started activity is not the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * As followController; with a path, the activity is recreated while its request to that path
     * is still unanswered, as a rotation during the first load does.
     */
    protected <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type, String recreatedWhileLoading) {
        // With no path, this is the plain follow.
        if (recreatedWhileLoading == null) return followController(from, type);
        return recreatedWhileLoading(() -> followController(from, type), recreatedWhileLoading);
    }

    /** Starts an activity, then recreates it while its request to the path is still unanswered. */
    protected <T extends Activity> ActivityController<T> recreatedWhileLoading(Supplier<ActivityController<T>> start, String path) {
        // The request is held, the activity started, and the test waits until the request reaches
        // the server. Only then does it recreate the activity and release the reply, so the first
        // load is still open during recreation.
        server.hold(path);
        ActivityController<T> controller = start.get();
        waitFor("the load", () -> !server.requestsTo(path).isEmpty());
        controller.recreate();
        server.release(path);
        return controller;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Runs the main looper until the condition holds, as the app's background work finishes. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds, idling the main looper each round so results posted by
        // background work run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The failure message lists every request the server saw, to show where the flow stopped.
        fail("timed out waiting for " + what + "; requests: " + server.requests);
    }

    /** Runs the main looper for a while, for work whose end shows no change. */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition turns true only by the clock, so the looper is idled for 500 ms and the
        // wait never fails.
        waitFor("nothing", () -> System.currentTimeMillis() > end);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches a chart at the given x and returns what its marker then shows. */
    protected static String touch(Activity activity, int chart, float x) {
        View view = activity.findViewById(chart);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at the view's vertical middle is sent; the marker's text is read
        // right after it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        return text(activity, R.id.marker_text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
