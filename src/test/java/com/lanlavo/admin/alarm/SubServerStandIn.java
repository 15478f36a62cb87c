package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlavo.LanlavoTestBase;

/**
 * Runs stubs/subserver.py as a service of a server and hands over the requests it receives.
 */
class SubServerStandIn implements AutoCloseable {

    private final ObjectMapper objectMapper = new ObjectMapper();

    private final Process process;

    private final BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();

    SubServerStandIn(String type, String serverCode, int communicationPort) throws Exception {
        BlockingQueue<JsonNode> registered = new LinkedBlockingQueue<>();
        process = LanlavoTestBase.startSubServer(line -> {
            try {
                JsonNode event = objectMapper.readTree(line);
                ("received".equals(event.get("event").asText()) ? received : registered).add(event);
            } catch (Exception e) {
                throw new IllegalStateException(line, e);
            }
        }, "--type", type, "--server-code", serverCode, "--port", String.valueOf(communicationPort), "--heartbeat",
                "0", "--run-seconds", "90");
        JsonNode first = registered.poll(20, TimeUnit.SECONDS);
        assertEquals("registered", null == first ? null : first.get("event").asText(), String.valueOf(first));
    }

    /**
     * The next request to the path within the seconds given (others are dropped), or null.
     */
    JsonNode next(String path, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            JsonNode event = received.poll(left, TimeUnit.MILLISECONDS);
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
