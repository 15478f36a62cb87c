/*
 * Drives the push processors end to end against local push services. Each test builds a call
 * notice with callPush and hands it to the processor that PushProcessorFactory builds for a push
 * service code. It then polls what PushStandIns recorded until the expected notifications arrive.
 * The @BeforeEach hook starts those services, which happens only once per run. The APNs test must
 * register its device tokens under the topic before pushing, because the mock server checks each
 * token against the topic. The FCM test matches its messages by a token suffix built from a random
 * call id, so records left by other pushes in the shared file are ignored.
 */
package com.lanlavo.admin.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.message.push.bean.MessagePushInfo;
import com.lanlavo.admin.message.push.bean.NoticePushData;
import com.lanlavo.admin.message.push.processor.PushProcessorFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

class PushProcessorTest extends LanlavoTestBase {

    @Autowired
    private PushProcessorFactory factory;

    @Autowired
    private Environment environment;

    @BeforeEach
    void standIns() throws Exception {
        PushStandIns.start(environment);
    }

    /**
     * Two UUIDs with their dashes stripped give 32 + 32 = 64 hex characters, the form of an APNs
     * device token; each call yields a new one, so tokens from earlier runs never match.
     */
    static String apnsToken() {
        return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
    }

    /**
     * Both tests build the same notice and vary only appType, pushService, callStatus and the
     * tokens. The callId goes both into the data and onto the info, and the tests find the pushed
     * copies by it.
     */
    static MessagePushInfo<NoticePushData> callPush(int appType, int pushService, String callStatus, String callId, List<String> tokens) {
        MessagePushInfo<NoticePushData> info = new MessagePushInfo<>(appType, 1);
        info.setData(new NoticePushData("9", "8001", "vto-1", callId));
        info.setNotifyChannelType(1);
        info.setPushService(pushService);
        info.setCallStatus(callStatus);
        info.setCallId(callId);
        info.setTitle("Call from " + callId);
        info.setBody("Door station calling");
        info.setDeviceType(1);
        info.setTokens(tokens);
        return info;
    }

    @Test
    void apnsCallReachesThePhonesWithTheConfiguredTopic() throws Exception {
        String topic = environment.getProperty("app.apns.agile.topic");
        List<String> tokens = Arrays.asList(apnsToken(), apnsToken());
        // The mock server accepts only tokens listed for the notification's topic. computeIfAbsent
        // with a synchronized set adds to the shared map without replacing tokens that other tests
        // registered.
        PushStandIns.APNS_TOKENS.computeIfAbsent(topic, t -> Collections.synchronizedSet(new HashSet<>())).addAll(tokens);
        String callId = "apns-" + UUID.randomUUID();

        factory.buildProcessor(PushProcessorFactory.PUSH_SERVICE_APNS).mobileProcessor(callPush(0, 1, "0", callId, tokens));

        // Keeps only accepted notifications whose payload data carries this call id. If fewer than
        // two arrive, the rejected list goes into the failure message.
        List<JSONObject> got = PushStandIns.await(() -> PushStandIns.APNS_ACCEPTED,
            n -> callId.equals(n.getJSONObject("payload").getJSONObject("data").getString("callId")), 2);
        assertEquals(2, got.size(), "rejected: " + PushStandIns.APNS_REJECTED);
        assertEquals(new HashSet<>(tokens), new HashSet<>(Arrays.asList(got.get(0).getString("token"), got.get(1).getString("token"))));
        JSONObject aps = got.get(0).getJSONObject("payload").getJSONObject("aps");
        assertEquals(topic, got.get(0).getString("topic"));
        assertEquals("Call from " + callId, aps.getJSONObject("alert").getString("title"));
        assertEquals("call.caf", aps.getString("sound"));
    }

    @Test
    void fcmCallEndReachesTheVdpPhones() throws Exception {
        String callId = "fcm-" + UUID.randomUUID();
        List<String> tokens = Arrays.asList("fcm-a-" + callId, "fcm-b-" + callId);

        factory.buildProcessor(PushProcessorFactory.PUSH_SERVICE_FCM).vdpProcessor(callPush(1, 2, "1", callId, tokens));

        // FCM messages are read back from the proxy's record file. The tokens end in the random
        // call id, so only this test's two messages count.
        List<JSONObject> got = PushStandIns.await(PushStandIns::fcmMessages,
            m -> m.getJSONObject("message").getString("token").endsWith(callId), 2);
        assertEquals(2, got.size());
        JSONObject message = got.get(0).getJSONObject("message");
        assertEquals("lanlavo-agile-vdp", got.get(0).getString("project"));
        JSONObject android = message.getJSONObject("android");
        assertEquals("Call_End", android.getJSONObject("notification").getString("channel_id"));
        assertEquals("Call from " + callId, android.getJSONObject("notification").getString("title"));
        assertEquals("Door station calling", android.getJSONObject("data").getString("body"));
        assertEquals("9", android.getJSONObject("data").getString("operateType"));
    }

    @Test
    void noProcessorForAnUnknownPushService() {
        // Codes the factory does not know, here 5 and null, give no processor rather than an
        // exception.
        assertNull(factory.buildProcessor(5));
        assertNull(factory.buildProcessor(null));
    }
}
