/*
 * Stand-in for the ASP.NET SignalR 2 Java client, which no registry here serves. It speaks the
 * small protocol of the project's server stand-in (stubs/server.py), not SignalR's own.
 */
package microsoft.aspnet.signalr.client.http.android;

public class AndroidPlatformComponent {
}
