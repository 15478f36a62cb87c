/*
 * Drives the communication server through PeerConnection sockets as a DMS service. The tests check
 * the ServiceContainer singleton together with the adm_service, adm_dev and adm_omc_resource_fault
 * rows as a service registers, heartbeats, lists servers, is refused or goes offline. Each test
 * makes its own server with newServer, whose nanoTime code keeps tests apart in the shared
 * database. Database effects are polled with the static await, which the other register tests also
 * import. One test switches the global HotDataConsts.IS_CENTER off and restores it in a finally
 * block so later tests still run as the centre.
 */
package com.lanlavo.admin.commucation.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sub-servers' services register, heartbeat, ask for the server list and go offline through the communication
 * server, each test for a server of its own (a row the container reads, as at the start).
 */
class CommunicationServerTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void dmsRegistersForItsServer() throws Exception {
        String serverCode = newServer("dms", 1);
        try (PeerConnection dms = new PeerConnection(communicationPort)) {
            PeerConnection.Message reply = dms.register("DMS", serverCode, "127.0.0.1:9100");

            assertEquals(200, reply.status());
            // The session header is the key under which the container keeps the service; the same
            // object must sit in the server's service map under the DMS type.
            String session = reply.headers.get("session");
            HttpService service = ServiceContainer.getInstance().getService(session);
            assertNotNull(service);
            assertSame(service, ServiceContainer.getInstance().getServer(serverCode).getServiceMap()
                    .get(ServiceType.DMS.getType()));
            assertTrue(reply.body.contains("<id>" + service.getId() + "</id>"), reply.body);
            // 100 is the heartbeat window that serviceWithoutHeartbeatGoesOffline counts against.
            assertTrue(reply.body.contains("<expires>100</expires>"), reply.body);
            await(() -> count("SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND code = ? AND type = '1'"
                    + " AND status = 1 AND ip = '127.0.0.1' AND port = 9100", serverCode, service.getId()) == 1);
        }
    }

    @Test
    void heartbeatKeepsTheServiceAndClosingTakesItAndItsDevicesOffline() throws Exception {
        String serverCode = newServer("dms", 1);
        String deviceCode = "dev" + System.nanoTime();
        // The device starts with status and sleep_status both 1 so that closing the connection can
        // be seen to set both to 0.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, server_code, status, sleep_status)"
                + " VALUES (?, ?, ?, 1, 1)", deviceCode, deviceCode, serverCode);
        HttpService service;
        try (PeerConnection dms = new PeerConnection(communicationPort)) {
            String session = dms.register("DMS", serverCode, "127.0.0.1:9100").headers.get("session");
            service = ServiceContainer.getInstance().getService(session);
            // A non-zero counter makes the heartbeat's reset to 0 observable.
            service.getHeartbeatTime().set(50);

            assertEquals(200, dms.heartbeat("DMS", session).status());
            assertEquals(0, service.getHeartbeatTime().get());
            assertTrue(ServiceContainer.getInstance().containsService(session));
            await(() -> count("SELECT COUNT(*) FROM adm_service WHERE code = ? AND status = 1", service.getId()) == 1);
        }

        // The try block has closed the connection; the container must then drop the session and
        // write the offline state.
        await(() -> !ServiceContainer.getInstance().containsService(service.getSession()));
        assertOffline(serverCode, service.getId());
        await(() -> count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND status = 0 AND sleep_status = 0",
                deviceCode) == 1);
    }

    @Test
    void serviceWithoutHeartbeatGoesOffline() throws Exception {
        String serverCode = newServer("dms", 1);
        try (PeerConnection dms = new PeerConnection(communicationPort)) {
            String session = dms.register("DMS", serverCode, "127.0.0.1:9100").headers.get("session");
            HttpService service = ServiceContainer.getInstance().getService(session);
            // 90 of the 100 seconds without heartbeat have passed; the check every 10 seconds finds the rest
            service.getHeartbeatTime().set(90);

            // With the counter at 90 the next periodic check exceeds the window, so the program,
            // not the test, must close the connection.
            assertTrue(dms.closedByProgram(15));
            // the container closes the connection, then takes the service offline
            await(() -> !ServiceContainer.getInstance().containsService(session));
            assertOffline(serverCode, service.getId());
        }
    }

    @Test
    void serverListGivesEachServiceFourAddresses() throws Exception {
        String serverCode = newServer("dms", 1);
        try (PeerConnection dms = new PeerConnection(communicationPort)) {
            // Two listen addresses joined by "|".
            String session = dms.register("DMS", serverCode, "127.0.0.1:9100|127.0.0.2:9101").headers.get("session");
            String id = ServiceContainer.getInstance().getService(session).getId();
            await(() -> count("SELECT COUNT(*) FROM adm_service WHERE code = ? AND status = 1", id) == 1);
            // The entry lists the two registered addresses and then two empty ":0" slots, four in
            // all.
            String entry = "<id>" + id + "</id><tcpListenInfo>127.0.0.1:9100|127.0.0.2:9101|:0|:0</tcpListenInfo>";

            // Filtered by serverCode the response must be exactly this one entry; without the
            // filter the entry need only appear among the others.
            PeerConnection.Message ofServer = dms.post("/CMS/getServerList", "type=1&serverCode=" + serverCode, null);
            PeerConnection.Message all = dms.post("/CMS/getServerList", "type=1", null);

            assertEquals(200, ofServer.status());
            assertTrue(ofServer.body.contains("<getServerListResponse><tcpListenInfoList>" + entry
                    + "</tcpListenInfoList></getServerListResponse>"), ofServer.body);
            assertTrue(all.body.contains(entry), all.body);
        }
    }

    @Test
    void registerFromAnAddressNotOfThisMachineIsRefused() throws Exception {
        String serverCode = newServer("dms", 1);
        try (PeerConnection dms = new PeerConnection(communicationPort, "127.0.0.2")) {
            PeerConnection.Message reply = dms.register("DMS", serverCode, "127.0.0.2:9100");

            assertEquals(403, reply.status());
            // A refusal still carries an id element, set to 0.
            assertTrue(reply.body.contains("<id>0</id>"), reply.body);
            assertTrue(ServiceContainer.getInstance().getServer(serverCode).getServiceMap().isEmpty());
        }
    }

    @Test
    void registerForAServerNotKnownIsRefusedAwayFromTheCentre() throws Exception {
        // Away from the centre an unknown code must not be added; the code is never inserted, and
        // finally restores the flag even if an assertion fails.
        HotDataConsts.IS_CENTER = false;
        try (PeerConnection dms = new PeerConnection(communicationPort)) {
            String serverCode = "unknown#" + System.nanoTime();
            PeerConnection.Message reply = dms.register("DMS", serverCode, "127.0.0.1:9100");

            assertEquals(403, reply.status());
            assertFalse(ServiceContainer.getInstance().containsServer(serverCode));
        } finally {
            HotDataConsts.IS_CENTER = true;
        }
    }

    @Test
    void secondServiceOfATypeAndServiceOfADisabledServerAreRefused() throws Exception {
        String serverCode = newServer("dms", 1);
        String disabledCode = newServer("off", 0);
        // All three connections stay open together, so the first DMS is still live when the second
        // of the same type registers on another port.
        try (PeerConnection first = new PeerConnection(communicationPort);
                PeerConnection second = new PeerConnection(communicationPort);
                PeerConnection ofDisabled = new PeerConnection(communicationPort)) {
            assertEquals(200, first.register("DMS", serverCode, "127.0.0.1:9100").status());

            assertEquals(403, second.register("DMS", serverCode, "127.0.0.1:9101").status());
            // The server made with stat 0 refuses registration and gets no service.
            assertEquals(403, ofDisabled.register("DMS", disabledCode, "127.0.0.1:9102").status());
            assertTrue(ServiceContainer.getInstance().getServer(disabledCode).getServiceMap().isEmpty());
        }
    }

    private void assertOffline(String serverCode, String serviceId) throws InterruptedException {
        // Requires the service row at status 0 and then an open fault of type 1 naming the service
        // and its server.
        await(() -> count("SELECT COUNT(*) FROM adm_service WHERE code = ? AND status = 0", serviceId) == 1);
        // the fault is written after the service row
        await(() -> count("SELECT COUNT(*) FROM adm_omc_resource_fault WHERE resource_code = ? AND status = 1"
                + " AND parent_resource_code = ? AND fault_type = 1", serviceId, serverCode) == 1);
    }

    /** a server row (enabled or not, active) that the container reads as at the start; its code */
    private String newServer(String prefix, int stat) {
        String code = prefix + "#" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO adm_server (code, name, ip, type, status, stat, owner_code)"
                + " VALUES (?, ?, '127.0.0.1', '1', '1', ?, '001')", code, code, stat);
        ServiceContainer.getInstance().initAllServer();
        return code;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition up to 100 times, sleeping 100 ms after each failed check, so about
        // 10 s; it returns at once if the condition already holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is evaluated once more, so one that turns true during the last sleep still
        // passes; conditions must therefore be safe to repeat, and exceptions from them propagate.
        assertTrue(condition.getAsBoolean(), "condition not met in 10 s");
    }
}
