/*
 * Stand-in for the ASP.NET SignalR 2 Java client, which no registry here serves. It speaks the
 * small protocol of the project's server stand-in (stubs/server.py), not SignalR's own.
 */
package microsoft.aspnet.signalr.client.hubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the body of an HTTP/1.1 chunked response. */
class ChunkedInputStream extends InputStream {
    private final InputStream in;
    private int remaining;

    ChunkedInputStream(InputStream in) {
        this.in = in;
    }

    /** One CRLF- or LF-terminated line of ASCII, without its end; null at the end of the input. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining == 0) {
            String size = readLine(in);
            while (size != null && size.isEmpty()) {
                size = readLine(in);
            }
            remaining = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
            if (remaining == 0) {
                return -1;
            }
        }
        int read = in.read(buffer, offset, Math.min(length, remaining));
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }
}
