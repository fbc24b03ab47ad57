/*
 * Drives LoginActivity with Robolectric against the test server inherited from AppTest. Each test
 * programs the server's answers, calls signIn, then waits for a started activity or a toast before
 * checking the requests and the stored preferences. MainActivity is expected only after both the
 * token request and the SignalR connection succeed; a failure in either keeps the login screen and
 * shows a toast. The last two tests cover the settings dialog: how the server endpoint gets stored
 * and later used by sign-in, and which endpoints are left unset or refused.
 */
package br.com.selbetia.horusviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.selbetia.horusviewer.activities.LoginActivity;
import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.constants.SystemConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInWithKnownUserStoresCredentialsAndOpensMainActivity() {
        // The token request must get a 200 answer with TOKEN. Without it the credentials toast
        // would show instead of MainActivity.
        server.answer("synapse_token", 200, TOKEN);
        // Taken before sign-in so the stored expiry can be bounded from both sides.
        long before = System.currentTimeMillis();
        LoginActivity activity = signIn("operator", "secret");
        waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The token is asked for exactly once, with a form-encoded password grant that carries the
        // typed credentials.
        assertEquals(1, server.requestsTo("POST /synapse_token grant_type=password&username=operator&password=secret").size());
        // The hub connect query carries the username in upper case (operator becomes OPERATOR) and
        // connection-1 as the connection id.
        assertEquals(1, server.requestsTo("/signalr/connect?connectionId=connection-1&USERNAME=OPERATOR&APP=").size());
        assertEquals("operator", prefs().getString("SP_USERNAME", null));
        assertEquals("secret", prefs().getString("SP_PASSWORD", null));
        assertEquals("token-1", prefs().getString("SP_TOKEN", null));
        long expiry = prefs().getLong("SP_TOKEN_EXPIRY_IN", 0);
        // The expiry is one hour after the token arrives. If sign-in began at 1000 ms and this
        // check runs at 1500 ms, the stored value must lie between 3601000 and 3601500.
        assertTrue(expiry >= before + 3600_000 && expiry <= System.currentTimeMillis() + 3600_000);
        // Besides the preferences, the token is also kept in memory in SystemConstant.
        assertEquals("token-1", SystemConstant.TOKEN.ACCESS_TOKEN.getAccess_token());
    }

    @Test
    public void emptyFieldsShowTheRequiredErrorWithoutAskingTheServer() {
        // A blank password marks only the password field; the username field gets no error.
        LoginActivity activity = signIn("operator", "");
        EditText password = activity.findViewById(R.id.edittext_activitylogin_password);
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.edittext_activitylogin_username)).getError());

        activity = signIn("", "secret");
        assertEquals(activity.getString(R.string.error_field_required),
                ((EditText) activity.findViewById(R.id.edittext_activitylogin_username)).getError().toString());
        // Neither blank attempt may reach the token endpoint.
        assertTrue(server.requestsTo("synapse_token").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsMessage() {
        // A 400 invalid_grant answer must be turned into the credentials toast.
        server.answer("synapse_token", 400, "{\"error\":\"invalid_grant\"}");
        LoginActivity activity = signIn("operator", "wrong");
        waitFor("the message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Error. Incorrect credentials. Try again.", ShadowToast.getTextOfLatestToast());
        // After a refused grant nothing is started and no token is stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prefs().getString("SP_TOKEN", null));
    }

    @Test
    public void hubThatDoesNotConnectShowsTheSignalRMessage() {
        // The token succeeds but the SignalR negotiate step fails with 500, so the message shown
        // must be the hub's, not the credentials'.
        server.answer("synapse_token", 200, TOKEN).answer("signalr/negotiate", 500, "");
        LoginActivity activity = signIn("operator", "secret");
        waitFor("the message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Error. SignalR could not connect to the server.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search of the view tree that returns the first EditText in child order, or null
     * when the tree holds none. It is used to reach the input inside the settings dialog.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the click has run before the caller checks
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsDialogStoresTheEndpointThatSignInThenUses() {
        // Uses commit rather than apply, so the removal is written synchronously before the
        // activity reads preferences.
        prefs().edit().remove("SP_SERVER_ENDPOINT").commit();
        LoginActivity activity = signIn("operator", "secret");
        // Without a stored endpoint, Sign in opens the dialog with the default address.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertEquals("http://127.0.0.1:9000/", input.getText().toString());
        // Whitespace only: saving it must leave the endpoint unset rather than store the blanks.
        input.setText("   ");
        save(dialog);
        assertNull(prefs().getString("SP_SERVER_ENDPOINT", null));

        click(activity, R.id.button_activitylogin_settings);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Points the app at the test server so the final sign-in can succeed.
        findEditText(dialog.getWindow().getDecorView()).setText(server.url());
        save(dialog);
        assertEquals(server.url(), prefs().getString("SP_SERVER_ENDPOINT", null));

        click(activity, R.id.button_activitylogin_settings);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.url(), findEditText(dialog.getWindow().getDecorView()).getText().toString());
        dialog.dismiss();

        server.answer("synapse_token", 200, TOKEN);
        click(activity, R.id.button_activitylogin_sign_in);
        waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Sign-in copies the saved endpoint into SystemConstant's base server address.
        assertEquals(SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS, server.url());
    }

    @Test
    public void endpointHoldingLocalhost9000IsRefused() {
        // A stored endpoint on localhost port 9000 must be refused outright: no settings dialog
        // and no MainActivity.
        prefs().edit().putString("SP_SERVER_ENDPOINT", "http://localhost:9000/").commit();
        LoginActivity activity = signIn("operator", "secret");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity);
    }
}
