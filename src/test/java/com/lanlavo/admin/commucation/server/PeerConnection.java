/*
 * Plays a sub-server on one TCP connection to the communication server, writing HTTP/1.1 messages
 * by hand and reading them back byte by byte. post is the only way requests go out: it writes one
 * request, then reads messages until one is a response, answering each request the program slips
 * in before it. register and heartbeat only build a path and body for post. send, read and
 * readLine share the socket's two streams with closedByProgram. post is synchronized, so one
 * caller's request and reply are never interleaved with another's.
 */
package com.lanlavo.admin.commucation.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sub-server's long-lived connection to the communication server, as stubs/subserver.py keeps it: posts
 * requests and reads their replies, and answers the requests the program sends it meanwhile (key=value echoed with
 * result=0), keeping them in received.
 */
final class PeerConnection implements Closeable {

    /** one HTTP message read from the connection */
    static final class Message {
        String firstLine;
        final Map<String, String> headers = new HashMap<>();
        String body;

        /**
         * Token 1 of a response line such as "HTTP/1.1 200 OK" is the status, 200; a line with no
         * numeric second token throws NumberFormatException.
         */
        int status() {
            return Integer.parseInt(firstLine.split(" ")[1]);
        }

        /**
         * The same token as status(): for a request line "POST /DMS/addDvr HTTP/1.1" it gives
         * "/DMS/addDvr".
         */
        String path() {
            return firstLine.split(" ")[1];
        }
    }

    /**
     * Created unconnected, so the constructor can bind a local address before it connects.
     */
    private final Socket socket = new Socket();
    private final InputStream in;
    private final OutputStream out;
    /**
     * Copy-on-write, so another thread can iterate it while post appends the program's requests.
     */
    final List<Message> received = new CopyOnWriteArrayList<>();

    PeerConnection(int port) throws IOException {
        this(port, null);
    }

    /** connects from localIp (null: the system's choice) to the communication server on 127.0.0.1 */
    PeerConnection(int port, String localIp) throws IOException {
        // Binding to port 0 picks a free local port on localIp, so the program sees that address
        // as the peer's.
        if (null != localIp) {
            socket.bind(new InetSocketAddress(localIp, 0));
        }
        // Gives up after 5000 ms if the server does not accept; every later read waits at most
        // 15000 ms before SocketTimeoutException.
        socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
        socket.setSoTimeout(15000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    Message register(String type, String serverCode, String ipPorts) throws IOException {
        return register(type, serverCode, ipPorts, "", "");
    }

    Message register(String type, String serverCode, String ipPorts, String product, String version)
            throws IOException {
        // product and version are empty in the short form, and path is always sent empty.
        return post("/" + type + "/register", "serverCode=" + serverCode + "&ipPorts=" + ipPorts + "&product="
                + product + "&version=" + version + "&path=", null);
    }

    Message heartbeat(String type, String session) throws IOException {
        return post("/" + type + "/heartbeat", "", session);
    }

    /**
     * A null return means the connection ended before any message arrived.
     */
    synchronized Message post(String path, String body, String session) throws IOException {
        send("POST " + path + " HTTP/1.1", body, session);
        while (true) {
            Message message = read();
            if (null == message) {
                return null;
            }
            // A first line not starting with "HTTP/" is a request from the program. It is echoed
            // back with result=0 appended, e.g. "a=1" is answered "a=1&result=0", and the loop
            // then waits on for its own reply.
            if (!message.firstLine.startsWith("HTTP/")) {
                received.add(message);
                send("HTTP/1.1 200 OK", message.body + "&result=0", null);
                continue;
            }
            return message;
        }
    }

    /** whether the program closes the connection within the seconds given */
    boolean closedByProgram(int seconds) throws IOException {
        // The new timeout stays set for all later reads on this connection.
        socket.setSoTimeout(seconds * 1000);
        try {
            // A byte arriving in time counts as not closed; only end of stream counts as closed.
            return in.read() < 0;
        } catch (SocketTimeoutException e) {
            return false;
        }
    }

    private void send(String firstLine, String body, String session) throws IOException {
        // Content-Length counts UTF-8 bytes, not characters: a body "é" is one character but two
        // bytes.
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder(firstLine).append("\r\nHost: 127.0.0.1\r\nConnection: keep-alive\r\n")
                .append("Content-Type: text/plain; charset=UTF-8\r\nContent-Length: ").append(data.length).append("\r\n");
        // Only heartbeat passes a session; register and the echoed replies send no Session header.
        if (null != session) {
            head.append("Session: ").append(session).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private Message read() throws IOException {
        String line = readLine();
        if (null == line) {
            return null;
        }
        Message message = new Message();
        message.firstLine = line;
        // Header names are lowercased so the "content-length" lookup below matches whatever case
        // the program writes.
        while (!(line = readLine()).isEmpty()) {
            int colon = line.indexOf(':');
            message.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        // Without a Content-Length the body is read as empty; readNBytes returns fewer bytes only
        // if the stream ends first.
        int length = Integer.parseInt(message.headers.getOrDefault("content-length", "0"));
        message.body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        return message;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Each \r is dropped wherever it occurs, so both \r\n and bare \n end a line.
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        // null only when the stream ends before any byte of the line; a last line without \n is
        // still returned.
        return c < 0 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
