package br.com.selbetia.horusviewer.gfb;

import android.util.Log;

import br.com.selbetia.horusviewer.events.HorusPushNotificationEvent;
import br.com.selbetia.horusviewer.tasks.HorusPushNotificationTask;
import br.com.selbetia.horusviewer.utils.StaticData;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Serviço para pegar e (re)registrar o token de identificação do Firebase do smartphone.
 */
public class FirebaseIDService extends FirebaseInstanceIdService implements HorusPushNotificationEvent {
    private static final String TAG = "FirebaseIDService";

    /**
     * Called when Firebase issues a new token; the token is logged, then forwarded to the server.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // If you want to send messages to this application instance or manage this apps subscriptions on the server side,
        // send the InstanceID token to your app server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Caso um token seja regerado pelo Firebase, então o mesmo é informado ao back-end do Horus para
     * que ele possa ser utilizado para enviar push notifications para este smartphone específico.
     *
     * @param token Token de identificação do Firebase.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "sendRegistrationToServer: " + token);

        // Without a logged-in user that has an id, the token is neither stored in StaticData nor
        // sent.
        if (StaticData.user != null && StaticData.user.getId() != null && StaticData.user.getId().toString() != "") {
            // Set before the task starts, because the task call does not take the token as an
            // argument.
            StaticData.firebaseToken = token;

            HorusPushNotificationTask horusPushNotificationTask = new HorusPushNotificationTask(this);
            horusPushNotificationTask.updatePushNotificationToken();
        }
    }

    /**
     * Both outcome callbacks only log; a failed update is not retried here.
     */
    @Override
    public void updatePushNotificationTokenFinished() {
        Log.d(TAG, "updatePushNotificationTokenFinished");
    }

    @Override
    public void updatePushNotificationTokenFailed() {
        Log.d(TAG, "updatePushNotificationTokenFailed");
    }
}
