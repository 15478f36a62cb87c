package com.lanlavo.admin.commucation.server.notify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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

    private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    StandInSubServer(int port, String type, String serverCode, String... options) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/subserver.py", "--port",
                String.valueOf(port), "--type", type, "--server-code", serverCode, "--heartbeat", "5"));
        command.addAll(Arrays.asList(options));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(new File(System.getProperty("user.dir")));
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = builder.start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    events.add(JSON.parseObject(line));
                }
            } catch (Exception e) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        JSONObject registered = await(event -> "registered".equals(event.getString("event"))
                || "refused".equals(event.getString("event")), 20);
        if (null == registered || !"registered".equals(registered.getString("event"))) {
            close();
            throw new IllegalStateException(type + " stand-in not registered: " + registered);
        }
    }

    /** the first event that matches, waiting up to seconds for it; null when none came */
    JSONObject await(Predicate<JSONObject> predicate, int seconds) throws InterruptedException {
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
        return events.stream().filter(event -> "received".equals(event.getString("event"))
                && path.equals(event.getString("path")) && event.getString("body").contains(text)).count();
    }

    @Override
    public void close() throws Exception {
        try (OutputStream out = process.getOutputStream()) {
            out.write("close\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // already gone
        }
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }
}
