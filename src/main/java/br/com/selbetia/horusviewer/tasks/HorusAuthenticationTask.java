/*
 * Exchanges a username and password for a token through RestService.postCredentialsToGetToken on a
 * background thread and reports the outcome through an AuthenticationEvent. The credentials are
 * fixed at construction, so an instance always sends the same pair. A 200 response hands the raw
 * body to authenticationFinished as the token; anything else calls authenticationFailed.
 */
package br.com.selbetia.horusviewer.tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.selbetia.horusviewer.events.AuthenticationEvent;
import br.com.selbetia.horusviewer.webservice.RestService;
import br.com.selbetia.horusviewer.webservice.WebServiceResponse;

public class HorusAuthenticationTask {
    private final String TAG = "HorusAuthenticationTask";
    private AuthenticationEvent authenticationEvent;
    /**
     * Kept for the lifetime of the instance; every call to authentication sends these same values.
     */
    private String username;
    private String password;

    public HorusAuthenticationTask(AuthenticationEvent authenticationEvent, String username, String password) {
        this.authenticationEvent = authenticationEvent;
        this.username = username;
        this.password = password;
    }

    /**
     * Each call starts a new request, so calling it twice produces two separate callbacks.
     */
    public void authentication() {
        new AsyncTask<Void, Void, WebServiceResponse>() {
            @Override
            protected WebServiceResponse doInBackground(Void... params) {
                return new RestService().postCredentialsToGetToken(username, password);
            }

            @Override
            protected void onPostExecute(WebServiceResponse result) {
                try {
                    if (result.getResponseCode() == 200) {
                        // The body is used as-is with no parsing, so any quoting or wrapping in
                        // the server reply reaches the listener unchanged.
                        String token = result.getResultMessage();
                        authenticationEvent.authenticationFinished(token);
                    } else {
                        authenticationEvent.authenticationFailed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                    authenticationEvent.authenticationFailed();
                }
            }
        }.execute(null, null, null);
    }
}
