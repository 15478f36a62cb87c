package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlavo.LanlavoTestBase;

/**
 * Runs stubs/subserver.py as a service of a server, posts through it and hands over the requests it receives.
 */
class SubServerStandIn implements AutoCloseable {

    private final ObjectMapper objectMapper = new ObjectMapper();

    private final Process process;

    private final BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();

    /** its register and the replies to its posts */
    private final BlockingQueue<JsonNode> replies = new LinkedBlockingQueue<>();

    SubServerStandIn(String type, String serverCode, int communicationPort) throws Exception {
        process = LanlavoTestBase.startSubServer(line -> {
            try {
                JsonNode event = objectMapper.readTree(line);
                ("received".equals(event.get("event").asText()) ? received : replies).add(event);
            } catch (Exception e) {
                // A line that is not JSON fails with the line as the message.
                throw new IllegalStateException(line, e);
            }
        }, "--type", type, "--server-code", serverCode, "--port", String.valueOf(communicationPort), "--heartbeat",
                "0", "--run-seconds", "90");
        // The first event must be the register, within 20 s; otherwise the assert fails showing
        // "null" or that event.
        JsonNode first = replies.poll(20, TimeUnit.SECONDS);
        assertEquals("registered", null == first ? null : first.get("event").asText(), String.valueOf(first));
    }

    /**
     * Posts the body to the path through the communication server and waits for the program's reply.
     */
    void post(String path, String body) throws Exception {
        OutputStream out = process.getOutputStream();
        out.write(("post " + path + " " + body + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        // Replies are taken in order, one per post.
        JsonNode reply = replies.poll(10, TimeUnit.SECONDS);
        assertEquals(200, null == reply ? 0 : reply.get("status").asInt(), String.valueOf(reply));
    }

    /**
     * The next request to the path within the seconds given (others are dropped), or null.
     */
    JsonNode next(String path, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            JsonNode event = received.poll(left, TimeUnit.MILLISECONDS);
            // Requests to other paths are taken off the queue and lost, so a later call can't see
            // them.
            if (event != null && path.equals(event.get("path").asText())) {
                return event;
            }
        }
        return null;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
