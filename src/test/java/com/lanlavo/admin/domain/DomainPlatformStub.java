/*
 * Starts a Python script as a child process that serves HTTP on a free local port, loaded with the
 * JSON data a test gives it, so the program under test can log in to it and fetch from it. The
 * constructor must finish first: it picks the port, writes the data to a temporary file, starts
 * the process and blocks until the script's first output line says it is listening. After that,
 * push, setUsers and received all POST JSON to the script's /stub/ endpoints on the same port.
 * close ends the process.
 */
package com.lanlavo.admin.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/domain_platform.py (the platform of a domain) on a free port for a test, with its data; pushes
 * messages to it and reads what it received.
 */
class DomainPlatformStub implements AutoCloseable {

    /**
     * Local port the script listens on; tests also store it as the domain's port so the program
     * connects here.
     */
    final int port;

    private final Process process;

    DomainPlatformStub(JSONObject data, String... options) throws Exception {
        // Binding port 0 makes the system choose a free port; the socket is closed at once so the
        // child process can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path file = Files.createTempFile("domain-platform", ".json");
        Files.writeString(file, data.toJSONString());
        List<String> command = new ArrayList<>(List.of("python3", "stubs/domain_platform.py", "--port",
                String.valueOf(port), "--data", file.toString()));
        // Extra options are appended after the port and data arguments, for example
        // "--fail-devices", "2".
        command.addAll(List.of(options));
        // Standard error goes to the test's own console, while standard output is kept and read
        // below.
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the script prints its first line; readLine returns null if the output ends
        // first, for example when the script exits on bad arguments.
        String line = in.readLine();
        if (null == line || !line.startsWith("listening")) {
            throw new IllegalStateException("domain platform stand-in did not start: " + line);
        }
    }

    private JSONObject post(String path, Object body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body))).build();
        // A new HttpClient serves each call, and the whole response body is parsed as one JSON
        // object.
        return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    /** pushes a message {method, info} to the sessions of the platform */
    void push(String method, Object info) throws Exception {
        JSONObject message = new JSONObject();
        message.put("method", method);
        message.put("info", info);
        post("/stub/push", message);
    }

    void setUsers(JSONObject users) throws Exception {
        post("/stub/users", users);
    }

    /** the requests the platform received (method, path, query, body) */
    JSONArray received() throws Exception {
        // Sends an empty object and reads the "data" array of recorded requests from the reply.
        return post("/stub/received", new JSONObject()).getJSONArray("data");
    }

    long countReceived(String path) throws Exception {
        // Counts only records whose path equals the given path exactly; the query is kept in a
        // separate field, so it does not affect the match.
        return received().stream().filter(r -> path.equals(((JSONObject) r).getString("path"))).count();
    }

    @Override
    public void close() {
        // Asks the process to end and returns without waiting for it to exit.
        process.destroy();
    }
}
