/*
 * Stand-in for the ASP.NET SignalR 2 Java client, which no registry here serves. It speaks the
 * small protocol of the project's server stand-in (stubs/server.py), not SignalR's own.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the handlers of one hub, by method name (SignalR matches it without case). */
public class HubProxy {
    private final Map<String, Handler<?>> handlers = new ConcurrentHashMap<>();

    HubProxy() {
    }

    public <E1> void on(String methodName, SubscriptionHandler1<E1> handler, Class<E1> parameter) {
        handlers.put(methodName.toLowerCase(Locale.ROOT), new Handler<>(handler, parameter));
    }

    /** Hands the event's first argument, converted to the handler's type, to its handler. */
    void invoke(String methodName, JsonElement argument) {
        Handler<?> handler = handlers.get(methodName.toLowerCase(Locale.ROOT));
        if (handler != null) {
            handler.run(argument);
        }
    }

    private static class Handler<E1> {
        private final SubscriptionHandler1<E1> handler;
        private final Class<E1> parameter;

        Handler(SubscriptionHandler1<E1> handler, Class<E1> parameter) {
            this.handler = handler;
            this.parameter = parameter;
        }

        void run(JsonElement argument) {
            handler.run(new Gson().fromJson(argument, parameter));
        }
    }
}
