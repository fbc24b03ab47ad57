package br.com.selbetia.horusviewer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh TestServer stored as the app's server endpoint. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        prefs().edit().putString("SP_SERVER_ENDPOINT", server.url()).commit();
        SystemConstant.TOKEN.ACCESS_TOKEN = null;
        StaticData.isApplicationAlreadyRunning = false;
        StaticData.user = null;
        StaticData.mapProfile.clear();
        StaticData.mapScreen.clear();
        StaticData.mapProfileScreen.clear();
        StaticData.mapIsScreenMapIconEnabled.clear();
        StaticData.mapScreenUpdatedValue.clear();
    }

    @After
    public void stopServer() {
        if (SignalRService.staticHubConnection != null) SignalRService.staticHubConnection.stop();
        SignalRService.staticHubConnection = null;
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Runs the main looper until the condition holds, as the app's background work finishes. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
