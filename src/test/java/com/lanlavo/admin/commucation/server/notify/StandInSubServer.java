package com.lanlavo.admin.commucation.server.notify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Runs stubs/subserver.py as a service of a server and collects the events it prints.
 */
class StandInSubServer implements AutoCloseable {

    private final Process process;

    /**
     * Written by the sub-server's line callback while await and countReceived read it; a
     * copy-on-write list lets readers iterate a snapshot without locking.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    StandInSubServer(int port, String type, String serverCode, String... options) throws Exception {
        // The fixed flags come first and the caller's options are appended after them.
        List<String> command = new ArrayList<String>(Arrays.asList("--port", String.valueOf(port), "--type", type,
                "--server-code", serverCode, "--heartbeat", "5"));
        command.addAll(Arrays.asList(options));
        process = LanlavoTestBase.startSubServer(line -> events.add(JSON.parseObject(line)),
                command.toArray(new String[0]));
        // Waits for either answer, so a refusal ends the wait at once instead of after the full 20
        // seconds.
        JSONObject registered = await(event -> "registered".equals(event.getString("event"))
                || "refused".equals(event.getString("event")), 20);
        // A null here means neither event came within 20 seconds. The process is closed before
        // throwing because a failed constructor hands no object to try-with-resources.
        if (null == registered || !"registered".equals(registered.getString("event"))) {
            close();
            throw new IllegalStateException(type + " stand-in not registered: " + registered);
        }
    }

    /** posts the body to the path over the stand-in's connection, as the sub-server does on its own */
    void post(String path, String body) throws Exception {
        OutputStream out = process.getOutputStream();
        // Each command is a single line ended by a newline.
        out.write(("post " + path + " " + body + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** the first event that matches, waiting up to seconds for it; null when none came */
    JSONObject await(Predicate<JSONObject> predicate, int seconds) throws InterruptedException {
        // Each pass scans from the first event, so an event that arrived before the call, or
        // matched an earlier call, still matches. Passes are 100 ms apart.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : events) {
                if (predicate.test(event)) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** the first request of the program received on path whose body contains text */
    JSONObject awaitReceived(String path, String text, int seconds) throws InterruptedException {
        return await(event -> "received".equals(event.getString("event")) && path.equals(event.getString("path"))
                && event.getString("body").contains(text), seconds);
    }

    /** all requests of the program received on path whose body contains text */
    long countReceived(String path, String text) {
        // Counts only the events seen so far, without waiting.
        return events.stream().filter(event -> "received".equals(event.getString("event"))
                && path.equals(event.getString("path")) && event.getString("body").contains(text)).count();
    }

    @Override
    public void close() throws Exception {
        LanlavoTestBase.closeSubServer(process);
    }
}
