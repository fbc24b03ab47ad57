/*
 * Trampoline screen for a push notification. It reads the name of the screen to open from its
 * launch intent. It forwards that name under the key ACTIVITY_TO_BE_OPENED to MainActivity when
 * StaticData marks the application as already running, and to LoginActivity otherwise.
 */
package br.com.selbetia.horusviewer.gfb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.selbetia.horusviewer.activities.LoginActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.utils.StaticData;

public class ActivityPushNotification extends AppCompatActivity {
    private final String TAG = "ActivityPush";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Log.d(TAG, TAG);

            super.onCreate(savedInstanceState);
            Intent intent = getIntent();

            // With no launch intent, no screen is started.
            if (intent != null) {
                // The cast throws if the extra is not a String; the catch below logs that and
                // nothing is started.
                String activityToBeOpened = (String)intent.getSerializableExtra("activity_to_be_opened");

                if (StaticData.isApplicationAlreadyRunning) {
                    Intent it = new Intent(this, MainActivity.class);
                    it.putExtra("ACTIVITY_TO_BE_OPENED", activityToBeOpened);
                    startActivity(it);
                } else {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("ACTIVITY_TO_BE_OPENED", activityToBeOpened);
                    startActivity(it);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, ex.getMessage());
        }
    }
}
