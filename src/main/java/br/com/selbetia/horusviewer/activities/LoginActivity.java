/*
 * Signs the user in to the server and, on success, opens MainActivity. Sign-in needs a server
 * endpoint saved in SharedPreferences through the settings dialog. authenticate checks the fields
 * and starts HorusAuthenticationTask, which answers through authenticationFinished or
 * authenticationFailed. On success a SignalR connection is opened, the token lifetime becomes an
 * absolute expiry time, and credentials and token are stored in SharedPreferences and in the
 * static SystemConstant.TOKEN.ACCESS_TOKEN. A fresh start with stored credentials signs in on its
 * own; after recreation the typed fields come back from the Bundle instead.
 */
package br.com.selbetia.horusviewer.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.events.AuthenticationEvent;
import br.com.selbetia.horusviewer.models.MAccessToken;
import br.com.selbetia.horusviewer.signalr.SignalRService;
import br.com.selbetia.horusviewer.tasks.HorusAuthenticationTask;
import br.com.selbetia.horusviewer.utils.MessageSender;
import br.com.selbetia.horusviewer.utils.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;

import java.lang.reflect.Type;

public class LoginActivity extends AppCompatActivity implements AuthenticationEvent {

    private final String TAG = "LoginActivity";

    /**
     * Token parsed from the response. After parsing, expires_in holds an absolute expiry time in
     * epoch milliseconds, not a duration in seconds.
     */
    private MAccessToken accessToken;

    /**
     * These hold Bundle keys, not values, used to save the typed username and password across
     * recreation.
     */
    private String stateUsername = "stateUsername";
    private String statePassword = "statePassword";

    private Button buttonSignIn;
    private Button buttonSettings;

    private EditText editTextUsername;
    private EditText editTextPassword;

    private TextView version;

    private SharedPreferences sharedPreferences;

    private Context context;

    private ProgressDialog progressDialog;

    private MessageSender messageSender;

    /**
     * Screen name passed in by the starting Intent and forwarded to MainActivity after sign-in.
     * Null or empty means none.
     */
    private String activityToBeOpened = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_login);

            buttonSignIn = findViewById(R.id.button_activitylogin_sign_in);
            buttonSettings = findViewById(R.id.button_activitylogin_settings);

            editTextUsername = findViewById(R.id.edittext_activitylogin_username);
            editTextPassword = findViewById(R.id.edittext_activitylogin_password);

            version = findViewById(R.id.version);

            // Tapping this text opens the privacy policy page in a browser.
            TextView textViewWithHiddenClickableLink = findViewById(R.id.textview_with_hidden_clickable_link);

            textViewWithHiddenClickableLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/privacy-policy"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            progressDialog = new Util().progressDialog(LoginActivity.this);

            context = getApplicationContext();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            messageSender = new MessageSender(LoginActivity.this);

            version.setText(getString(R.string.version) + " 1.4.2.2");

            buttonSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authenticate();
                }
            });

            buttonSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings();
                }
            });

            // region Notification Channel
            try {

                // Notification channels exist only from API 26 (Android O). A channel with this id
                // that already exists is left as it is, so the settings below apply only when it
                // is first created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    String id = context.getString(R.string.default_notification_channel_id);
                    String title = context.getString(R.string.default_notification_channel_name);

                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);

                    if (notificationChannel == null) {

                        notificationChannel = new NotificationChannel(id, title, importance);

                        // Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.setShowBadge(true);
                        notificationChannel.enableVibration(true);
                        // Vibration pattern in milliseconds, alternating off and on and starting
                        // with a wait: wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
                        notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
                        notificationManager.createNotificationChannel(notificationChannel);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
            // endregion

            //region Variáveis vindas por Intent
            Intent intent = getIntent();

            if (intent != null) {
                // The extra may be missing, which leaves null; startMainActivity checks for that.
                activityToBeOpened = (String) intent.getSerializableExtra("ACTIVITY_TO_BE_OPENED");
            }

            // After recreation the typed values are restored and nothing signs in on its own. Only
            // a fresh start can start an automatic sign-in.
            if (savedInstanceState != null) {

                String username = (String) savedInstanceState.get(stateUsername);
                String password = (String) savedInstanceState.get(statePassword);

                editTextUsername.setText(username);
                editTextPassword.setText(password);

            } else {

                // isSharedPreferencesDataValid also fills both fields from storage, so the text
                // read below is the stored username and password.
                if (isSharedPreferencesDataValid()) {

                    String username = editTextUsername.getText().toString().trim();
                    String password = editTextPassword.getText().toString().trim();

                    // Stored values that are blank after trimming stop the automatic sign-in. The
                    // check uses trimmed copies, while authenticate reads the untrimmed text.
                    if (username.isEmpty() || password.isEmpty()) return;

                    authenticate();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both fields are saved under the key strings above, so onCreate can read them back after
        // rotation.
        savedInstanceState.putSerializable(stateUsername, editTextUsername.getText().toString());
        savedInstanceState.putSerializable(statePassword, editTextPassword.getText().toString());
    }

    private void authenticate() {
        try {

            // Must run first: it stops here until an endpoint has been saved, and it also sets the
            // base address that the localhost test below reads.
            if (!isServerEndpointValid()) {
                return;
            }

            // While the base address contains localhost:9000, sign-in stops here and no message is
            // shown.
            if (SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS.contains("localhost:9000")) {
                return;
            }

            // Clears errors left by an earlier attempt before checking again.
            editTextUsername.setError(null);
            editTextPassword.setError(null);

            String username = editTextUsername.getText().toString();
            String password = editTextPassword.getText().toString();

            boolean cancel = false;

            View focusView = null;

            if (TextUtils.isEmpty(username)) {

                editTextUsername.setError(getString(R.string.error_field_required));

                focusView = editTextUsername;

                cancel = true;

            }

            // Both fields are checked, so both can show an error at once. When both are empty,
            // focus goes to the password field because it is checked last.
            if (TextUtils.isEmpty(password)) {

                editTextPassword.setError(getString(R.string.error_field_required));

                focusView = editTextPassword;

                cancel = true;

            }

            if (cancel) {

                focusView.requestFocus();

            } else {

                // The dialog stays up until one of the task callbacks hides it.
                Util.showProgressDialog(progressDialog, true);

                new HorusAuthenticationTask(this, username, password).authentication();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void authenticationFinished(String json) {
        try {

            // A new SignalRService is made for each sign-in, given the application context and
            // connected with the upper-cased username. If connect returns false, nothing is stored
            // and MainActivity is not opened.
            SignalRService signalR = new SignalRService();

            signalR.context = context;

            String sessionUserName = editTextUsername.getText().toString().toUpperCase();

            boolean isSignalRConnected = signalR.connect(sessionUserName);

            if (!isSignalRConnected) {
                messageSender.send("Error. SignalR could not connect to the server.");
                return;
            }

            Gson gson = new Gson();
            Type responseType = new TypeToken<MAccessToken>() {
            }.getType();

            accessToken = gson.fromJson(json, responseType);

            // Turns the relative lifetime into an absolute time. For example, expires_in 3600
            // received at time T gives T plus 3,600,000 ms, and that millisecond value replaces
            // expires_in.
            int expiresInSeconds = (int) accessToken.getExpires_in();

            DateTime expiryDateTime = new DateTime();
            expiryDateTime = expiryDateTime.plusSeconds(expiresInSeconds);

            accessToken.setExpires_in(expiryDateTime.getMillis());

            SharedPreferences.Editor editor = sharedPreferences.edit();

            // These four values are what isSharedPreferencesDataValid checks on the next fresh
            // start before signing in on its own.
            editor.putString("SP_USERNAME", editTextUsername.getText().toString());
            editor.putString("SP_PASSWORD", editTextPassword.getText().toString());
            editor.putString("SP_TOKEN", accessToken.getAccess_token());
            editor.putLong("SP_TOKEN_EXPIRY_IN", accessToken.getExpires_in());

            // The profile-screen flag is set to true only the first time. A value that is already
            // stored is kept.
            if (!sharedPreferences.contains("IS_PROFILE_SCREEN_VISUALIZATION")) {
                editor.putBoolean("IS_PROFILE_SCREEN_VISUALIZATION", true);
            }

            // commit writes synchronously, so the values are stored before MainActivity starts.
            editor.commit();

            // Publishes the token in a static field, so it can be used without reading
            // preferences.
            SystemConstant.TOKEN.ACCESS_TOKEN = accessToken;

            startMainActivity();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        } finally {
            // The dialog is hidden on every path, including a failed SignalR connection or a parse
            // error.
            Util.showProgressDialog(progressDialog, false);
        }

    }

    @Override
    public void authenticationFailed() {
        try {

            Util.showProgressDialog(progressDialog, false);

            Log.d(TAG, "authenticationFailed");

            // Any failure the task reports is shown to the user as incorrect credentials.
            messageSender.send("Error. Incorrect credentials. Try again.");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    private void startMainActivity() {
        try {

            Util.showProgressDialog(progressDialog, false);

            Intent intent = new Intent(this, MainActivity.class);

            // If MainActivity is already in the back stack, the activities above it are closed
            // instead of a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The target screen is forwarded only when one was passed in.
            if (activityToBeOpened != null) {
                if (!activityToBeOpened.equals("")) {
                    intent.putExtra("ACTIVITY_TO_BE_OPENED", activityToBeOpened);
                }
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        } finally {
            Util.showProgressDialog(progressDialog, false);
        }
    }

    private void settings() {
        try {

            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.action_server_endpoint));

            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);

            // Fills the box with the stored endpoint, or with the default address on first use.
            if (sharedPreferences.contains("SP_SERVER_ENDPOINT")) {
                input.setText(sharedPreferences.getString("SP_SERVER_ENDPOINT", "http://127.0.0.1:9000/"));
            } else {
                input.setText("http://127.0.0.1:9000/");
            }

            builder.setView(input);

            builder.setPositiveButton(getResources().getString(R.string.action_save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String serverEndpoint = input.getText().toString();

                    // Empty or whitespace-only input is ignored and the earlier endpoint stays.
                    // Any other text is stored exactly as typed, untrimmed.
                    if (serverEndpoint.isEmpty()) return;

                    if (serverEndpoint.trim().isEmpty()) return;

                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("SP_SERVER_ENDPOINT", serverEndpoint);

                    editor.commit();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Besides checking, this loads stored values into the fields. It returns true only when the
     * username, password, token and expiry keys all exist. A missing username clears both fields,
     * while any other missing key clears only the password. The token's expiry time is not
     * compared with the clock here.
     */
    private boolean isSharedPreferencesDataValid() {
        try {

            if (sharedPreferences.contains("SP_USERNAME")) {
                editTextUsername.setText(sharedPreferences.getString("SP_USERNAME", ""));
            } else {
                editTextUsername.setText("");
                editTextPassword.setText("");
                return false;
            }

            if (sharedPreferences.contains("SP_PASSWORD") && sharedPreferences.contains("SP_TOKEN") && sharedPreferences.contains("SP_TOKEN_EXPIRY_IN")) {
                editTextPassword.setText(sharedPreferences.getString("SP_PASSWORD", ""));
            } else {
                editTextPassword.setText("");
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Copies the stored endpoint into SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS. When none
     * is stored, it opens the settings dialog and returns false, so the user has to save one and
     * press sign in again.
     */
    private boolean isServerEndpointValid() {
        try {

            if (sharedPreferences.contains("SP_SERVER_ENDPOINT")) {
                SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS = sharedPreferences.getString("SP_SERVER_ENDPOINT", "http://127.0.0.1:9000/");
            } else {
                settings();
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
            return false;
        }
    }

}
