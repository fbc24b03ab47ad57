/*
 * Delivers a push message to GfbService, checks the notification it posts, then follows a tap
 * routed through ActivityPushNotification. Both depend on StaticData.isApplicationAlreadyRunning.
 * The notification gets a tap intent to MainActivity only while the app is not running.
 * ActivityPushNotification forwards to LoginActivity or MainActivity by the same flag, carrying
 * the screen to open. The last test only checks the settings screen's toolbar title.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import br.com.selbetia.horusviewer.activities.LoginActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.activities.SettingsActivity;
import br.com.selbetia.horusviewer.gfb.ActivityPushNotification;
import br.com.selbetia.horusviewer.gfb.GfbService;
import br.com.selbetia.horusviewer.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationTest extends AppTest {

    private Notification deliver() {
        // Title and body travel in the gcm.notification extras. activity_to_be_opened must come
        // back in the tap intent under an upper-case key.
        Intent message = new Intent()
                .putExtra("gcm.notification.title", "Boiler room")
                .putExtra("gcm.notification.body", "Boiler temperature ALARM_HIGH")
                .putExtra("activity_to_be_opened", "ALARM_ACTIVITY");
        // startCommand with start id 1 runs the message handling; the posted notification is then
        // looked up under id 1.
        Robolectric.buildService(GfbService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushMessageShowsANotificationThatOpensMainActivityWhileTheAppIsNotRunning() {
        Notification notification = deliver();
        assertEquals("Boiler room", shadowOf(notification).getContentTitle().toString());
        assertEquals("Boiler temperature ALARM_HIGH", shadowOf(notification).getContentText().toString());
        // The pending intent's saved intent shows where a tap leads.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ALARM_ACTIVITY", tap.getStringExtra("ACTIVITY_TO_BE_OPENED"));
    }

    @Test
    public void pushMessageWhileTheAppRunsHasNoTapAction() {
        // Marks the app as running, so the notification must be posted without a tap target.
        StaticData.isApplicationAlreadyRunning = true;
        Notification notification = deliver();
        assertEquals("Boiler room", shadowOf(notification).getContentTitle().toString());
        assertNull(notification.contentIntent);
    }

    private Intent relay() {
        // The extra arrives under the lower-case key and must leave under ACTIVITY_TO_BE_OPENED.
        Intent tap = new Intent(context(), ActivityPushNotification.class).putExtra("activity_to_be_opened", "ALARM_ACTIVITY");
        ActivityPushNotification activity = Robolectric.buildActivity(ActivityPushNotification.class, tap).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ALARM_ACTIVITY", next.getStringExtra("ACTIVITY_TO_BE_OPENED"));
        return next;
    }

    @Test
    public void notificationTapGoesToLoginWhenTheAppIsNotRunningElseToMain() {
        assertEquals(LoginActivity.class.getName(), relay().getComponent().getClassName());
        StaticData.isApplicationAlreadyRunning = true;
        assertEquals(MainActivity.class.getName(), relay().getComponent().getClassName());
    }

    @Test
    public void settingsScreenOpensWithItsToolbarTitled() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.activitysettingsview_toolbar)).getTitle().toString());
    }
}
