/*
 * start runs once per JVM under the class lock. It generates certificates with a shell script,
 * loads the two APNs verification keys with their topics, and starts the mock APNs server, whose
 * listener fills APNS_ACCEPTED and APNS_REJECTED. It then launches the FCM proxy, which writes to
 * fcmRecord. Tests fill APNS_TOKENS before pushing and read results through await, which re-reads
 * a source such as the accepted list or fcmMessages until enough matches appear. The shared lists
 * are concurrent because server threads write to them while test threads read.
 */
package com.lanlavo.admin.push;

import com.eatthepath.pushy.apns.auth.ApnsVerificationKey;
import com.eatthepath.pushy.apns.server.MockApnsServer;
import com.eatthepath.pushy.apns.server.MockApnsServerBuilder;
import com.eatthepath.pushy.apns.server.MockApnsServerListener;
import com.eatthepath.pushy.apns.server.RejectionReason;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http2.Http2Headers;

import org.springframework.core.env.Environment;

/**
 * The push services for the tests, started once per run on the ports of the settings: pushy's mock APNs server
 * (checks each notification's signing key, topic and device token, keeps the accepted and rejected ones) and
 * stubs/push_proxy.py for FCM and Google OAuth (appends each FCM message to a record file).
 */
final class PushStandIns {

    /**
     * Each accepted notification as a JSON object with its topic, token and parsed payload. The
     * list is copy-on-write because server threads add while await streams over it.
     */
    static final List<JSONObject> APNS_ACCEPTED = new CopyOnWriteArrayList<>();

    /**
     * Path and rejection reason of each refused notification; the APNs test puts this list into
     * its failure message.
     */
    static final List<String> APNS_REJECTED = new CopyOnWriteArrayList<>();

    /** Device tokens the mock APNs server knows, by topic. */
    static final Map<String, Set<String>> APNS_TOKENS = new ConcurrentHashMap<>();

    /**
     * Set by start; fcmMessages reads it, so fcmMessages must not run before start.
     */
    static File fcmRecord;

    /**
     * Read and written only inside synchronized start, so a second caller waits and then returns
     * at once.
     */
    private static boolean started;

    private PushStandIns() {
    }

    static synchronized void start(Environment environment) throws Exception {
        if (started) {
            return;
        }
        // The script gets this directory as its argument, and the files read below are expected
        // under its push-stubs folder afterwards. A non-zero exit stops start before any server is
        // started.
        String root = environment.getProperty("catalina.home");
        Process certs = new ProcessBuilder("bash", "stubs/push_certs.sh", root).inheritIO().start();
        if (certs.waitFor() != 0) {
            throw new IllegalStateException("stubs/push_certs.sh failed");
        }
        File stubs = new File(root, "push-stubs");

        // These two maps feed the validating handler: a key id leads to its verification key, and
        // the key leads to the topics it may sign for.
        Map<String, ApnsVerificationKey> keysById = new ConcurrentHashMap<>();
        Map<ApnsVerificationKey, Set<String>> topicsByKey = new ConcurrentHashMap<>();
        addKey(keysById, topicsByKey, new File(stubs, "agile-apns.pub"), "<AGILE_TEAM_ID>", "<AGILE_KEY_ID>",
            environment.getProperty("app.apns.agile.topic"));
        addKey(keysById, topicsByKey, new File(stubs, "agile-vdp-apns.pub"), "<VDP_TEAM_ID>", "<VDP_KEY_ID>",
            environment.getProperty("app.apns.vdp.topic"));
        // The generated certificate and key are the server's TLS credentials; null is the key
        // password.
        MockApnsServer apns = new MockApnsServerBuilder()
            .setServerCredentials(new File(stubs, "server.pem"), new File(stubs, "server.key"), null)
            .setHandlerFactory(new com.eatthepath.pushy.apns.server.ValidatingPushNotificationHandlerFactory(
                APNS_TOKENS, new ConcurrentHashMap<>(), keysById, topicsByKey))
            .setListener(new MockApnsServerListener() {
                @Override
                public void handlePushNotificationAccepted(Http2Headers headers, ByteBuf payload) {
                    JSONObject notification = new JSONObject();
                    notification.put("topic", String.valueOf(headers.get("apns-topic")));
                    String path = String.valueOf(headers.path());
                    // The token is the last segment of the request path; for example, a path
                    // ending in /device/abc gives abc.
                    notification.put("token", path.substring(path.lastIndexOf('/') + 1));
                    notification.put("payload", JSONObject.parseObject(payload.toString(StandardCharsets.UTF_8)));
                    APNS_ACCEPTED.add(notification);
                }

                @Override
                public void handlePushNotificationRejected(Http2Headers headers, ByteBuf payload, RejectionReason reason, Instant timestamp) {
                    APNS_REJECTED.add(headers.path() + " " + reason);
                }
            })
            .build();
        // get() blocks until the server has started on the configured port, before the proxy is
        // launched.
        apns.start(Integer.parseInt(environment.getProperty("app.apns.port"))).get();

        fcmRecord = File.createTempFile("fcm-record", ".jsonl");
        Process proxy = new ProcessBuilder("python3", "stubs/push_proxy.py",
            "--port", environment.getProperty("app.push.proxy.port"),
            "--cert", new File(stubs, "server.pem").getPath(), "--key", new File(stubs, "server.key").getPath(),
            "--record", fcmRecord.getPath()).redirectErrorStream(true).start();
        // Blocks until the proxy writes its first byte of output, with errors merged in, as a sign
        // that it is running; the byte itself is discarded.
        proxy.getInputStream().read();
        // Stops both services when the JVM exits, since nothing else shuts them down.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            proxy.destroy();
            apns.shutdown();
        }));
        started = true;
    }

    private static void addKey(Map<String, ApnsVerificationKey> keysById, Map<ApnsVerificationKey, Set<String>> topicsByKey,
                               File publicKey, String teamId, String keyId, String topic) throws Exception {
        ApnsVerificationKey key = ApnsVerificationKey.loadFromPkcs8File(publicKey, teamId, keyId);
        keysById.put(keyId, key);
        // Each key may sign for exactly one topic, the configured one.
        topicsByKey.put(key, Collections.singleton(topic));
    }

    /**
     * Re-reads the whole record file on each call, one JSON object per line, so await sees
     * messages appended since its last poll.
     */
    static List<JSONObject> fcmMessages() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (String line : Files.readAllLines(fcmRecord.toPath())) {
            messages.add(JSONObject.parseObject(line));
        }
        return messages;
    }

    /** Waits up to 20 s until the listed items matching the filter reach the count. */
    static List<JSONObject> await(ThrowingSupplier source, Predicate<JSONObject> filter, int count) throws Exception {
        // Polls every 100 ms, at most 200 times (about 20 s), and stops early once count matches
        // exist. It returns the last poll's matches, possibly fewer than count, and leaves the
        // shortfall for the test's assertion to report.
        List<JSONObject> found = Collections.emptyList();
        for (int i = 0; i < 200 && found.size() < count; i++) {
            Thread.sleep(100);
            found = source.get().stream().filter(filter).collect(Collectors.toList());
        }
        return found;
    }

    /** A source of recorded items. */
    interface ThrowingSupplier {
        /**
         * Unlike java.util.function.Supplier, this may throw, so the IO errors of fcmMessages pass
         * through await.
         */
        List<JSONObject> get() throws Exception;
    }
}
