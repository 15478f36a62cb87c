/*
 * Starts a sub-server process that registers as ACDG for this server, sends an authorization
 * through InterfacesUtil and reads the request back from the events the process prints. The device
 * is inserted as a row of this server and the device cache is rebuilt before the call. A second
 * call, for a code with no device row, checks that the result is false.
 */
package com.lanlavo.obms.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityRequest;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * An authorization reaches the ACDG that serves the device (the sub-server stand-in registered as ACDG) over its
 * connection; a device no ACDG serves gets false.
 */
class AcdgInvokeTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void authorizationGoesToTheDevicesAcdg() throws Exception {
        // the device stored as a row and cached by the program's cache build
        String device = "acdg-dev-" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, server_code) VALUES (?, 'door', 8, ?)",
                device, serverCode);
        deviceManagerService.initDeviceCache();

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        // Heartbeat 0 and a run of 60 seconds keep the process up for the whole test, and destroy
        // in finally stops it even when an assertion fails.
        Process acdg = startSubServer(line -> events.add(JSON.parseObject(line)), "--type", "ACDG", "--server-code",
                serverCode, "--port", String.valueOf(communicationPort), "--heartbeat", "0", "--run-seconds", "60");
        try {
            assertEquals("registered", next(events, null).getString("event"));

            Authority1stUser user = new Authority1stUser();
            user.setUserId("person-" + device);
            AuthorityRequest<Authority1stUser> request = new AuthorityRequest<>();
            request.setDevId(device);
            request.setTaskId(77L);
            request.setUserList(Collections.singletonList(user));
            // Expected true because the device belongs to the server whose ACDG has just
            // registered.
            assertTrue(InterfacesUtil.invokeServiceWithResult(ACDGMethod.USERMANAGE_AUTHORIZATION1ST, device, request));

            // Skips any other events until the first received request, which must carry the
            // authorization as a JSON body.
            JSONObject received = next(events, "received");
            assertEquals("/generalJsonTransport", received.getString("path"));
            JSONObject body = JSON.parseObject(received.getString("body"));
            assertEquals("userManage.authorization1st", body.getString("method"));
            assertEquals(device, body.getJSONObject("params").getString("devId"));
            assertEquals("person-" + device, body.getJSONObject("params").getJSONArray("userList").getJSONObject(0).getString("userId"));

            // The same request for a code with no device row and no ACDG serving it is expected to
            // give false.
            assertFalse(InterfacesUtil.invokeServiceWithResult(ACDGMethod.USERMANAGE_AUTHORIZATION1ST, "no-such-" + device, request));
        } finally {
            acdg.destroy();
        }
    }

    /**
     * Takes events until one has the given event name, and null takes the very first event. Events
     * that do not match are removed from the queue for good. Each poll waits up to 20 seconds and
     * a timeout fails the test, so the total wait can run longer while unmatched events keep
     * arriving.
     */
    private JSONObject next(BlockingQueue<JSONObject> events, String event) throws InterruptedException {
        while (true) {
            JSONObject e = events.poll(20, TimeUnit.SECONDS);
            assertNotNull(e, "no event from the ACDG stand-in");
            if (event == null || event.equals(e.getString("event"))) {
                return e;
            }
        }
    }
}
