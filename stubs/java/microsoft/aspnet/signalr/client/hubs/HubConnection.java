/*
 * Stand-in for the ASP.NET SignalR 2 Java client, which no registry here serves. It speaks the
 * small protocol of the project's server stand-in (stubs/server.py), not SignalR's own.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

/**
 * start(): GET signalr/negotiate for the connection id, then, on a thread of its own, GET
 * signalr/connect as an event stream whose "data:" lines carry {"M": method, "A": [argument]}.
 */
public class HubConnection {
    private final String url;
    private final String queryString;
    private final Logger logger;
    private final HubProxy hubProxy = new HubProxy();
    private volatile String connectionId = "";
    private volatile Socket stream;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url : url + "/";
        this.url = useDefaultUrl ? base + "signalr/" : base;
        this.queryString = queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        // In this stub every hub name gets the same proxy, so all hubs share one handler table;
        // the SignalR client keeps a separate proxy for each hub name.
        return hubProxy;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * This stub ignores the transport argument and always reads the stream through openStream,
     * unlike the SignalR client, which connects through the transport it is given.
     */
    public SignalRFuture<Void> start(ServerSentEventsTransport transport) {
        SignalRFuture<Void> future = new SignalRFuture<>();
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection negotiate = open("negotiate?" + queryString);
                String body;
                try (BufferedReader reader = reader(negotiate)) {
                    body = reader.readLine();
                }
                String id = JsonParser.parseString(body).getAsJsonObject().get("ConnectionId").getAsString();
                BufferedReader events = openStream("connect?connectionId=" + id + "&" + queryString);
                connectionId = id;
                future.complete(null);
                read(events);
            } catch (Exception e) {
                logger.log("SignalR: " + e, LogLevel.Critical);
                future.completeExceptionally(e);
            }
        }, "signalr-stream");
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    public void stop() {
        Socket socket = stream;
        stream = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            logger.log("SignalR: " + e, LogLevel.Information);
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setConnectTimeout(30000);
        return connection;
    }

    /**
     * Opens the event stream on a plain socket, so that stop() can close it while a read waits;
     * a chunked body is read through ChunkedInputStream.
     */
    private BufferedReader openStream(String path) throws IOException {
        URL target = new URL(url + path);
        // This stub speaks only plain HTTP: it never checks the scheme, sets up no TLS, and sends
        // a URL without a port to port 80, whereas the SignalR client also connects over HTTPS.
        Socket socket = new Socket(target.getHost(), target.getPort() == -1 ? 80 : target.getPort());
        OutputStream out = socket.getOutputStream();
        out.write(("GET " + target.getFile() + " HTTP/1.1\r\nHost: " + target.getAuthority()
                + "\r\nAccept: text/event-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String status = ChunkedInputStream.readLine(in);
        if (status == null || !status.matches("HTTP/1\\.\\d 200.*")) {
            socket.close();
            throw new IOException(status + " from " + target);
        }
        boolean chunked = false;
        for (String header = ChunkedInputStream.readLine(in); header != null && !header.isEmpty(); header = ChunkedInputStream.readLine(in)) {
            chunked |= header.toLowerCase(Locale.ROOT).matches("transfer-encoding:\\s*chunked");
        }
        stream = socket;
        return new BufferedReader(new InputStreamReader(chunked ? new ChunkedInputStream(in) : in, StandardCharsets.UTF_8));
    }

    private static BufferedReader reader(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
        }
        return new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }

    private void read(BufferedReader events) {
        try {
            String line;
            while ((line = events.readLine()) != null) {
                if (!line.startsWith("data:")) {
                    continue;
                }
                JsonObject message = JsonParser.parseString(line.substring(5).trim()).getAsJsonObject();
                JsonArray arguments = message.getAsJsonArray("A");
                try {
                    hubProxy.invoke(message.get("M").getAsString(), arguments.size() > 0 ? arguments.get(0) : null);
                } catch (RuntimeException e) {
                    logger.log("SignalR handler: " + e, LogLevel.Critical);
                }
            }
        } catch (IOException e) {
            if (stream != null) {
                logger.log("SignalR stream closed: " + e, LogLevel.Information);
            }
        }
    }
}
