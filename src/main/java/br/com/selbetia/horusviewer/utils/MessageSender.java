package br.com.selbetia.horusviewer.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short text to the user over the given activity.
 */
public class MessageSender {
    private final Activity activity;

    public MessageSender(Activity activity) {
        this.activity = activity;
    }

    public void send(String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }
}
