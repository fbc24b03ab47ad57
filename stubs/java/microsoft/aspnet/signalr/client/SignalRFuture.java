/*
 * Stand-in for the ASP.NET SignalR 2 Java client, which no registry here serves. It speaks the
 * small protocol of the project's server stand-in (stubs/server.py), not SignalR's own.
 */
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CompletableFuture;

/** Completes when the operation it stands for has finished; get() throws when it failed. */
public class SignalRFuture<V> extends CompletableFuture<V> {
}
