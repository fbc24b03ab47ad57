/*
 * Bound Android service that opens a SignalR hub connection for a user and wires two server events
 * to the app. connect builds the connection with the username in its query string and blocks until
 * the connection starts. It then registers handlers: "updateiconsonscreen" goes to the message
 * handler, and "disconnectuser" launches MainActivity. The connection, proxy and handler are
 * static so other classes, such as the alarm acknowledgement task, can read the connection id;
 * onDestroy stops that connection.
 */
package br.com.selbetia.horusviewer.signalr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import br.com.selbetia.horusviewer.activities.MainActivity;
import br.com.selbetia.horusviewer.constants.SystemConstant;

import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class SignalRService extends Service {
    private final String TAG = "SignalRService";
    private final IBinder binder = new LocalBinder();

    public static HubConnection staticHubConnection;
    public static HubProxy staticHubProxy;
    public static SignalRMessageHandlerService staticSignalRMessageHandlerService;
    /**
     * Must be set by the caller before a "disconnectuser" message arrives, since that handler
     * starts the activity from this context.
     */
    public Context context;

    public SignalRService(){

    }

    @Override
    public IBinder onBind(Intent intent){
        return binder;
    }

    /**
     * Lets a client in the same process get this instance after binding, and then call connect on
     * it directly.
     */
    public class LocalBinder extends Binder{
        public SignalRService getService(){
            return SignalRService.this;
        }
    }

    @Override
    public void onDestroy(){
        if (staticHubConnection != null)
            staticHubConnection.stop();
        super.onDestroy();
    }

    public boolean connect(String username){
        try{
            // Registers the Android HTTP component with the client library before any connection
            // is built.
            Platform.loadPlatformComponent(new AndroidPlatformComponent());
            String address = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS;
            // The username is URL-encoded as UTF-8, so "a b&c" is sent as
            // USERNAME=a+b%26c&APP=HORUS_VIEWER_ANDROID and cannot break the query string.
            String queryStringValue = "USERNAME=" + URLEncoder.encode(username, "UTF-8") + "&APP=HORUS_VIEWER_ANDROID";

            staticHubConnection = new HubConnection(address, queryStringValue, true, new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                    System.out.println(message);
                }
            });

            staticHubProxy = staticHubConnection.createHubProxy("SynapseHub");

            // Server-sent events are chosen as the transport instead of letting the library pick
            // one.
            ServerSentEventsTransport transport = new ServerSentEventsTransport(staticHubConnection.getLogger());
            SignalRFuture<Void> awaitConnection = staticHubConnection.start(transport);

            try {
                // get() blocks the calling thread until start succeeds or fails; an empty
                // connection id is also treated as a failed connect.
                awaitConnection.get();
                if (staticHubConnection == null || staticHubConnection.getConnectionId().isEmpty())
                    return false;
            } catch (InterruptedException | ExecutionException e) {
                Log.d(TAG, e.getMessage());
                return false;
            }

            // The handler is created before the subscriptions below, so their callbacks find it
            // set.
            staticSignalRMessageHandlerService = new SignalRMessageHandlerService();

            staticHubProxy.on("updateiconsonscreen", new SubscriptionHandler1<String>() {
                @Override
                public void run(final String obj) {
                    staticSignalRMessageHandlerService.UpdateIconsOnScreen(obj);
                }
            }, String.class);

            staticHubProxy.on("disconnectuser", new SubscriptionHandler1<String>() {
                @Override
                public void run(final String str) {
                    try{
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("disconnectuser",true);
                        i.putExtra("drop", str);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    }catch (Exception e){
                        Log.d(TAG, e.getMessage());
                    }

                }
            }, String.class);

            return true;

        }catch (Exception e){
            Log.d(TAG, e.getMessage());
            return false;
        }
    }


}
