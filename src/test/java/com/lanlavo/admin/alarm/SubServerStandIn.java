package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Runs stubs/subserver.py as a service of a server and hands over the requests it receives.
 */
class SubServerStandIn implements AutoCloseable {

    private final ObjectMapper objectMapper = new ObjectMapper();

    private final Process process;

    private final BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();

    SubServerStandIn(String type, String serverCode, int communicationPort) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("python3");
        command.add(new File("stubs/subserver.py").getAbsolutePath());
        command.add("--type");
        command.add(type);
        command.add("--server-code");
        command.add(serverCode);
        command.add("--port");
        command.add(String.valueOf(communicationPort));
        command.add("--heartbeat");
        command.add("0");
        command.add("--run-seconds");
        command.add("90");
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        JsonNode registered = objectMapper.readTree(reader.readLine());
        assertEquals("registered", registered.get("event").asText(), registered.toString());
        Thread thread = new Thread(() -> {
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    JsonNode event = objectMapper.readTree(line);
                    if ("received".equals(event.get("event").asText())) {
                        received.add(event);
                    }
                }
            } catch (Exception e) {
                // the stand-in stopped
            }
        });
        thread.setDaemon(true);
        thread.start();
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
