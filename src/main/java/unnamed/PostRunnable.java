/*
 * Blocking socket client meant for a worker thread: it connects to host:port, writes one UTF-8
 * line, reads until the server closes the stream, and hands the reply back through the caller's
 * one-slot array. Any failure, timeouts included, leaves empty text instead.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Socket client of the master scanner (remote control): sends one line "request|post" to
 * host:port and stores the whole reply, lines joined by '\r' as on the HTTP path, in result[0].
 */
public final class PostRunnable implements Runnable {
    /**
     * 10 s to connect, and 60 s without data on any read.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 60000;

    public final String host;
    public final int port;
    public final String request;
    public final String post;
    /**
     * Caller-owned array; only slot 0 is written.
     */
    public final String[] result;

    public PostRunnable(String host, int port, String request, String post, String[] result) {
        this.host = host;
        this.port = port;
        this.request = request;
        this.post = post;
        this.result = result;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // The newline ends the request line for the server; request and post are joined by '|'
            // exactly as given.
            out.write((request + "|" + post + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder reply = new StringBuilder();
            String line;
            boolean first = true;
            // Reads to the end of the stream, so the reply is complete only when the server closes
            // the connection.
            while ((line = reader.readLine()) != null) {
                if (!first) reply.append('\r');
                reply.append(line);
                first = false;
            }
            // Leading whitespace is stripped from the joined reply; e.g. lines "OK" and "x" give
            // "OK\rx".
            result[0] = AppUtils.stripLeadingWhitespace(reply.toString());
        } catch (Exception e) {
            result[0] = "";
        }
    }
}
