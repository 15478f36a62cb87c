package com.lanlavo.iams;

import com.lanlavo.LanlavoTestBase;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Runs stubs/subserver.py as the DMS of this server and keeps the JSON lines it prints.
 */
class DmsStandIn implements AutoCloseable {

    private final Process process;

    private final Writer stdin;

    /**
     * Lines arrive through the callback given to startSubServer and are scanned by post and await;
     * the copy-on-write list lets scans run while lines are added.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();

    DmsStandIn(int communicationPort, String serverCode, String... options) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("--type", "DMS", "--server-code", serverCode, "--port",
                String.valueOf(communicationPort), "--ip-ports", "127.0.0.1:9180", "--heartbeat", "5"));
        args.addAll(Arrays.asList(options));
        process = LanlavoTestBase.startSubServer(lines::add, args.toArray(new String[0]));
        stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        // Allows up to 20 s for registration; on failure the process is closed before the error so
        // it is not left running.
        if (null == await(line -> line.contains("\"event\": \"registered\""), 20000)) {
            close();
            throw new AssertionError("the DMS stand-in did not register: " + lines);
        }
    }

    /**
     * Posts the body to the path over the stand-in's connection and waits for the reply line.
     */
    synchronized String post(String path, String body) throws Exception {
        // Only lines printed after the command are searched, so an older reply to the same path is
        // not taken; it waits up to 20 s, scanning every 50 ms.
        int before = lines.size();
        stdin.write("post " + path + " " + body + "\n");
        stdin.flush();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (int i = before; i < lines.size(); i++) {
                if (lines.get(i).contains("\"event\": \"reply\"") && lines.get(i).contains(path)) {
                    return lines.get(i);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no reply to " + path + ": " + lines);
    }

    /**
     * The first line that matches, waiting up to the timeout; null when none came.
     */
    String await(Predicate<String> match, long timeoutMillis) throws InterruptedException {
        // Scans from the first line kept, so a line printed before the call also matches; the
        // do-while gives one scan even with a zero timeout.
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String line : lines) {
                if (match.test(line)) {
                    return line;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }

    @Override
    public void close() throws Exception {
        // close is sent only to a live process; one still running after 10 s is destroyed.
        if (process.isAlive()) {
            stdin.write("close\n");
            stdin.flush();
        }
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }
}
