/*
 * Checks that requests posted as the SC sub-server, each with an id, a method and params, are
 * answered and turned into messages for OBMS. Before each test a listener is added to the Spring
 * event multicaster, and it is removed after the test. While it is attached, it copies every
 * SubSystemMessage published as an event payload into a list. The tests post requests, check the
 * immediate answer, and then poll that list through await, matching on subsystem, method and
 * message text.
 */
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

/**
 * The SC messages for OBMS (stubs/subserver.py registered as SC): publish result, call log note, SIP address.
 */
class SCMessagesTest extends LanlavoTestBase {

    @Autowired
    private ApplicationEventMulticaster multicaster;

    /**
     * Written from whatever thread the multicaster delivers on while await iterates it, so a
     * copy-on-write list lets both happen without a ConcurrentModificationException.
     */
    private final List<SubSystemMessage> toSubSystems = new CopyOnWriteArrayList<>();

    /**
     * Receives every application event, but keeps only PayloadApplicationEvents whose payload is a
     * SubSystemMessage, so other events published meanwhile are ignored.
     */
    private final ApplicationListener<ApplicationEvent> listener = event -> {
        if (event instanceof PayloadApplicationEvent
                && ((PayloadApplicationEvent<?>) event).getPayload() instanceof SubSystemMessage) {
            toSubSystems.add((SubSystemMessage) ((PayloadApplicationEvent<?>) event).getPayload());
        }
    };

    @BeforeEach
    void listen() {
        // Attached per test, so only messages published while a test runs are captured.
        multicaster.addApplicationListener(listener);
    }

    @AfterEach
    void stopListening() {
        // Detached after each test so a listener from an earlier instance stops collecting.
        multicaster.removeApplicationListener(listener);
    }

    @Test
    void publishResultCallLogAndSipAddressGoToObms() throws Exception {
        // nanoTime gives IDs unique to this run, so await matches only the messages this test
        // caused.
        long id = System.nanoTime();
        // The answer of the sub-server is a JSON string in the reply's body field, parsed on the
        // next line.
        JSONObject reply = postAsSubServer("SC", "{\"id\":31,\"method\":\"InstantMessage.startPublish\",\"params\":{\"ID\":\"" + id + "\"}}");
        JSONObject body = JSON.parseObject(reply.getString("body"));
        assertTrue(body.getBooleanValue("result"));
        // The answer echoes the request id, 31 here.
        assertEquals(31, body.getIntValue("id"));
        // Here ID is sent as a JSON number, id + 1, while startPublish sent it as a string; each
        // message's info is still expected to equal the value sent.
        postAsSubServer("SC", "{\"id\":32,\"method\":\"CallRecord.SendLogNote\",\"params\":{\"ID\":" + (id + 1) + "}}");
        postAsSubServer("SC", "{\"id\":33,\"method\":\"VTDevice.UploadAddr\",\"params\":{\"SipID\":\"s" + id
            + "\",\"IP\":\"10.0.0.7\",\"Port\":5060}}");

        JSONObject publish = await("receivePublish", String.valueOf(id));
        assertNotNull(publish);
        assertEquals(id, publish.getLongValue("info"));
        assertEquals(id + 1, await("sendLogNote", String.valueOf(id + 1)).getLongValue("info"));
        // The SIP address is matched by the SipID text s<id> and arrives as an object under info,
        // holding the IP and port that were sent.
        JSONObject sip = await("sipRegister", "s" + id).getJSONObject("info");
        assertEquals("10.0.0.7", sip.getString("ip"));
        assertEquals(5060, sip.getIntValue("port"));
    }

    @Test
    void emptyParamsAndUnknownMethodsHandNothingOver() throws Exception {
        // An unknown method is answered with result false.
        JSONObject reply = postAsSubServer("SC", "{\"id\":34,\"method\":\"InstantMessage.unknown\",\"params\":{}}");
        assertFalse(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));
        // A request with no params at all is still answered with result true.
        reply = postAsSubServer("SC", "{\"id\":35,\"method\":\"CallRecord.SendLogNote\"}");
        assertTrue(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));
        // Absence cannot be polled for, so the test waits a fixed 1.5 s; the check below covers
        // only messages published within that time.
        Thread.sleep(1500);
        assertTrue(toSubSystems.stream().noneMatch(m -> "sendLogNote".equals(m.getMethod())));
    }

    /** the message of the method to OBMS whose text holds the text (waits up to 15 s), its JSON */
    private JSONObject await(String method, String text) throws InterruptedException {
        // 75 rounds with a 200 ms sleep give the 15 s limit, and each round rescans the whole list
        // from the start.
        for (int i = 0; i < 75; i++) {
            for (SubSystemMessage message : toSubSystems) {
                if (SubSystemEnum.OBMS == message.getSubSystem() && method.equals(message.getMethod())
                        && message.getMessage().contains(text)) {
                    return JSON.parseObject(message.getMessage());
                }
            }
            Thread.sleep(200);
        }
        // Null after the deadline, when no OBMS message matched.
        return null;
    }
}
