/*
 * Manual run that drives the real app against an outside server. It keeps idling the main looper
 * and starts each activity the current one launched, so a sign-in can carry on into later screens.
 * The last activity reached is rendered to a PNG.
 */
package br.com.selbetia.horusviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs the app in Robolectric against a running server (see README): stores -Dendpoint as the
 * server endpoint, starts the launcher activity, types -Dusername and -Dpassword and taps Sign in
 * when given, follows the activities it starts for -Dseconds, then prints the activity that shows
 * and saves its window as target/app.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the endpoint is stored before the launcher activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SP_SERVER_ENDPOINT", System.getProperty("endpoint", "http://127.0.0.1:8600/")).commit();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        // Sign-in is done only when -Dusername is given; -Dpassword may be left out.
        if (System.getProperty("username") != null) {
            ((EditText) activity.findViewById(R.id.edittext_activitylogin_username)).setText(System.getProperty("username"));
            ((EditText) activity.findViewById(R.id.edittext_activitylogin_password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.button_activitylogin_sign_in).performClick();
        }
        // -Dseconds defaults to 5, giving a 5000 ms loop.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each one is followed once. Intents
            // with no component are skipped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The new activity replaces the tracked one; the earlier one is not finished.
            if (next != null && next.getComponent() != null) activity = start(next);
            // The pause gives the app's background threads time to work between idles.
            Thread.sleep(50);
        }
        System.out.println("Showing: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must have been laid out
        // by setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The unchecked cast expects the component to name an Activity subclass.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // ready when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
