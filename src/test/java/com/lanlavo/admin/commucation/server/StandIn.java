package com.lanlavo.admin.commucation.server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in of stubs/ (Python 3) run for one test on the port of the program's setting; stopped on close.
 */
public final class StandIn implements Closeable {

    private final Process process;
    private final String baseUrl;

    /** starts stubs/name.py with --port and the arguments given, and waits until it listens */
    public StandIn(String name, String url, String... args) throws IOException {
        baseUrl = url;
        // The port comes from the configured URL, so the process listens where the program expects
        // it; a URL without a port gives -1.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/" + name + ".py", "--port",
                String.valueOf(URI.create(url).getPort())));
        command.addAll(Arrays.asList(args));
        // stderr is merged, so a startup error shows up in the first line checked below.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8));
        // Blocks until the process prints its first line, which must contain "listening".
        String line = reader.readLine();
        if (null == line || !line.contains("listening")) {
            process.destroy();
            throw new IOException(name + " stand-in did not start: " + line);
        }
        // Keeps reading the output so the process never blocks on a full pipe; as a daemon it does
        // not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (null != reader.readLine()) {
                    continue;
                }
            } catch (IOException e) {
                return;
            }
        }, name + "-stand-in-output");
        drain.setDaemon(true);
        drain.start();
    }

    /** GET on the stand-in's address, the body of the reply */
    public String get(String path) throws IOException, InterruptedException {
        // The body is returned whatever the HTTP status.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @Override
    public void close() {
        // Does not wait for the process to end.
        process.destroy();
    }
}
