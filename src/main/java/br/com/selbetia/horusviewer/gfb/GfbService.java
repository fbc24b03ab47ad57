/*
 * Receives Firebase Cloud Messaging push messages and turns each one into a system notification.
 * onMessageReceived takes the title and body from the message's notification payload and the
 * target screen name from its data map. It hands them to showNotification, which builds an intent
 * for MainActivity carrying that name. On Android 8.0 and later the notification goes through a
 * channel that is created on first use; on older versions, sound and vibration are set on each
 * notification. Both methods catch every exception and only log it.
 */
package br.com.selbetia.horusviewer.gfb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.utils.StaticData;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GfbService extends FirebaseMessagingService {
    private static final String TAG = "GfbService";
    private Context context;
    private SharedPreferences sharedPreferences;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            Log.d(TAG, "onMessageReceived");

            FirebaseInstanceId.getInstance().getToken();

            // A data-only message has no notification payload, so getNotification returns null and
            // this line throws; the catch logs it and no notification is shown.
            String title = message.getNotification().getTitle();
            String body = message.getNotification().getBody();

            // If the data map lacks this key, the value is null and is still forwarded as the
            // extra.
            String activityToBeOpened = message.getData().get("activity_to_be_opened");

            showNotification(activityToBeOpened, title, body);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }

    private void showNotification(String activityToBeOpened, String title, String body) {
        try {
            Log.d(TAG, "showNotification");

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("ACTIVITY_TO_BE_OPENED", activityToBeOpened);

            PendingIntent pendingIntent = null;

            // A tap action is attached only when the app is not already running; otherwise tapping
            // the notification opens nothing. FLAG_ONE_SHOT lets the pending intent fire once.
            if (!StaticData.isApplicationAlreadyRunning) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

            context = getApplicationContext();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // From API 26 a notification must belong to a channel. Lights, vibration and
            // importance live on the channel and are set only when it is first created, so later
            // edits here do not reach a channel that already exists on the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
                String channelName = context.getString(R.string.default_notification_channel_name);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);

                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableVibration(true);
                    // Pattern is off/on durations in milliseconds starting with a delay: wait
                    // 1000, vibrate 1000, pause 1000, vibrate 1000, pause 1000.
                    notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});

                    notificationManager.createNotificationChannel(notificationChannel);
                }

                Notification.Builder builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true);

                if (pendingIntent != null) {
                    builder.setContentIntent(pendingIntent);
                }

                // Fixed id 1, so each new message replaces the notification currently shown
                // instead of adding another.
                notificationManager.notify(1, builder.build());
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Below API 26 there are no channels, so the null channel id is ignored and sound
                // and vibration go on the notification itself.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

                if (pendingIntent != null) {
                    builder.setContentIntent(pendingIntent);
                }

                notificationManager.notify(1, builder.build());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }
}
