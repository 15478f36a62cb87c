package com.lanlavo.admin.sc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.message.producer.SubSystemMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.core.env.Environment;

/**
 * The SC messages for OBMS (stubs/subserver.py registered as SC): publish result, call log note, SIP address.
 */
class SCMessagesTest extends LanlavoTestBase {

    @Autowired
    private Environment environment;

    @Autowired
    private ApplicationEventMulticaster multicaster;

    private final List<SubSystemMessage> toSubSystems = new CopyOnWriteArrayList<>();

    private final ApplicationListener<ApplicationEvent> listener = event -> {
        if (event instanceof PayloadApplicationEvent
                && ((PayloadApplicationEvent<?>) event).getPayload() instanceof SubSystemMessage) {
            toSubSystems.add((SubSystemMessage) ((PayloadApplicationEvent<?>) event).getPayload());
        }
    };

    @BeforeEach
    void listen() {
        multicaster.addApplicationListener(listener);
    }

    @AfterEach
    void stopListening() {
        multicaster.removeApplicationListener(listener);
    }

    @Test
    void publishResultCallLogAndSipAddressGoToObms() throws Exception {
        long id = System.nanoTime();
        JSONObject reply = postFromSC("{\"id\":31,\"method\":\"InstantMessage.startPublish\",\"params\":{\"ID\":\"" + id + "\"}}");
        JSONObject body = JSON.parseObject(reply.getString("body"));
        assertTrue(body.getBooleanValue("result"));
        assertEquals(31, body.getIntValue("id"));
        postFromSC("{\"id\":32,\"method\":\"CallRecord.SendLogNote\",\"params\":{\"ID\":" + (id + 1) + "}}");
        postFromSC("{\"id\":33,\"method\":\"VTDevice.UploadAddr\",\"params\":{\"SipID\":\"s" + id
            + "\",\"IP\":\"10.0.0.7\",\"Port\":5060}}");

        JSONObject publish = await("receivePublish", String.valueOf(id));
        assertNotNull(publish);
        assertEquals(id, publish.getLongValue("info"));
        assertEquals(id + 1, await("sendLogNote", String.valueOf(id + 1)).getLongValue("info"));
        JSONObject sip = await("sipRegister", "s" + id).getJSONObject("info");
        assertEquals("10.0.0.7", sip.getString("ip"));
        assertEquals(5060, sip.getIntValue("port"));
    }

    @Test
    void emptyParamsAndUnknownMethodsHandNothingOver() throws Exception {
        JSONObject reply = postFromSC("{\"id\":34,\"method\":\"InstantMessage.unknown\",\"params\":{}}");
        assertFalse(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));
        reply = postFromSC("{\"id\":35,\"method\":\"CallRecord.SendLogNote\"}");
        assertTrue(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));
        Thread.sleep(1500);
        assertTrue(toSubSystems.stream().noneMatch(m -> "sendLogNote".equals(m.getMethod())));
    }

    /** the message of the method to OBMS whose text holds the text (waits up to 15 s), its JSON */
    private JSONObject await(String method, String text) throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            for (SubSystemMessage message : toSubSystems) {
                if (SubSystemEnum.OBMS == message.getSubSystem() && method.equals(message.getMethod())
                        && message.getMessage().contains(text)) {
                    return JSON.parseObject(message.getMessage());
                }
            }
            Thread.sleep(200);
        }
        return null;
    }

    /** the stand-in registers as SC, posts the body to /SC/generalJsonTransport; its reply line */
    private JSONObject postFromSC(String body) throws Exception {
        List<String> command = List.of("python3", "stubs/subserver.py", "--port",
                environment.getProperty("lanlavo.communication.port"), "--type", "SC", "--server-code",
                environment.getProperty("lanlavo.server.code"), "--heartbeat", "0", "--run-seconds", "0.5",
                "--post", "/SC/generalJsonTransport", body);
        Process process = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        JSONObject reply = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject event = JSON.parseObject(line);
                if ("reply".equals(event.getString("event"))) {
                    reply = event;
                }
            }
        }
        process.waitFor();
        assertNotNull(reply, "no reply from the program");
        return reply;
    }
}
