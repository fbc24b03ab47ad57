/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves and which needs Google's
 * push service: a token per install of the app, and messages handed to onMessageReceived.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
