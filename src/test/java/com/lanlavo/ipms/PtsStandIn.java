package com.lanlavo.ipms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/subserver.py as the PTS of a server and posts its capture reports (/PTS/cuOption) and device status
 * reports through the communication server.
 */
class PtsStandIn implements AutoCloseable {

    private final Process process;

    /**
     * Written by the stub's output callback while await, countReplies and received iterate it on
     * the test thread, so it has to tolerate adds during iteration.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    PtsStandIn(int port, String serverCode) throws Exception {
        // Each line the stub prints is parsed as one JSON event whose "event" field names what
        // happened.
        process = LanlavoTestBase.startSubServer(line -> events.add(JSON.parseObject(line)), "--port",
                String.valueOf(port), "--type", "PTS", "--server-code", serverCode, "--heartbeat", "5");
        // The stub is closed before throwing so a failed constructor leaves no process running.
        if (!await("registered", 20)) {
            close();
            throw new IllegalStateException("PTS stand-in not registered: " + events);
        }
    }

    /**
     * Polls every 100 ms and is true as soon as any event of that name exists, including one seen
     * before the call.
     */
    private boolean await(String event, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            if (events.stream().anyMatch(e -> event.equals(e.getString("event")))) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** an entrance camera's capture report: channel, plate, non-motor (0/1), vehicle type */
    static String bay(String channelId, String plate, String isNonMotor, String carType) {
        // nCapTime is in seconds, so the milliseconds are divided by 1000, e.g. 12345678 ms gives
        // 12345.
        return "<BayCarInfo><nAlarmType>0</nAlarmType><nCarType>" + carType + "</nCarType><nCarColor>1</nCarColor>"
                + "<nCapTime>" + System.currentTimeMillis() / 1000 + "</nCapTime><riderNum>1</riderNum>"
                + "<strChnlNo>" + channelId + "</strChnlNo><strPlateNumber>" + plate + "</strPlateNumber>"
                + "<strCarImgUrl>oss/pts/a.jpg</strCarImgUrl><nisNonMotor>" + isNonMotor + "</nisNonMotor></BayCarInfo>";
    }

    /** posts a capture report (an XML body on one line) and waits for the program's reply */
    void report(String xml) throws Exception {
        post("/PTS/cuOption", xml);
    }

    /** reports a car (type 1) of the plate captured at the entrance camera's channel */
    void capture(String channelId, String plate) throws Exception {
        report(bay(channelId, plate, "0", "1"));
    }

    /** posts the body (one line) to the path and waits for the program's reply */
    void post(String path, String body) throws Exception {
        // Replies are counted before writing, so the loop waits for a new reply rather than an
        // earlier one.
        long replies = countReplies();
        OutputStream out = process.getOutputStream();
        out.write(("post " + path + " " + body + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        // Returns silently after 10 s without a reply; callers get no error.
        long end = System.currentTimeMillis() + 10000;
        while (countReplies() == replies && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    private long countReplies() {
        return events.stream().filter(e -> "reply".equals(e.getString("event"))).count();
    }

    /** the JSON requests the program sent it over generalJsonTransport with that method, waiting up to 10 s for one */
    List<JSONObject> received(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        // Returns as soon as one match exists, so later requests may be missing; after 10 s
        // without a match it returns an empty list. Bodies not starting with "{" are skipped
        // before being parsed.
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            for (JSONObject e : events) {
                if ("received".equals(e.getString("event")) && e.getString("body") != null
                        && e.getString("body").startsWith("{")
                        && method.equals(JSON.parseObject(e.getString("body")).getString("method"))) {
                    found.add(JSON.parseObject(e.getString("body")));
                }
            }
            if (found.isEmpty()) {
                Thread.sleep(100);
            }
        }
        return found;
    }

    @Override
    public void close() throws Exception {
        LanlavoTestBase.closeSubServer(process);
    }
}
