/*
 * Calls DAPOCRegisterHandler and DABSIDRegisterHandler directly to register this server's DA-POC
 * and DA-BSID services, with StandIn processes at the configured URLs recording what they receive.
 * The services are looked up in ServiceContainer by type under HotDataConsts.CURRENT_VIDEO_CODE,
 * and their adm_service rows carry types '21' and '22'. After offline, each test checks that the
 * container entry is gone, that a row is at status 0 and that the latest fault is open. The DA-POC
 * test also seeds talk group, member and register rows, which must be sent on register and reset
 * to poc_status 0 on offline.
 */
package com.lanlavo.admin.commucation.server;

import static com.lanlavo.admin.commucation.server.CommunicationServerTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHandler;
import com.lanlavo.admin.commucation.server.handler.service.register.DABSIDRegisterHandler;
import com.lanlavo.admin.commucation.server.handler.service.register.DAPOCRegisterHandler;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The DA-POC and DA-BSID services of this server, reached over REST (stand-ins stubs/dapoc.py and stubs/dams.py),
 * register and go offline by their handlers' calls.
 */
class DAServiceRegisterTest extends LanlavoTestBase {

    @Value("${lanlavo.da-poc.url}")
    private String daPocUrl;

    @Value("${lanlavo.dams.url}")
    private String damsUrl;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private DAPOCRegisterHandler daPocRegisterHandler;

    @Resource
    private DABSIDRegisterHandler daBsidRegisterHandler;

    @Test
    void daPocRegistersWithItsUsersAndGroupsAndGoesOffline() throws Exception {
        // The random port in 20000..29999 goes to the dapoc process via --server-port, and the
        // registered service must carry it, so the row can be matched by port.
        int servicePort = ThreadLocalRandom.current().nextInt(20000, 30000);
        // The modulus keeps the id below one billion, for example 12345678901234 becoming
        // 678901234 and the group "talk678901234", so rows differ between runs.
        long userId = System.nanoTime() % 1000000000L;
        String groupName = "talk" + userId;
        jdbcTemplate.update("INSERT INTO adm_talk_group (group_name, poc_status) VALUES (?, 1)", groupName);
        // The group id is read back by its unique name to link the member row.
        Long groupId = jdbcTemplate.queryForObject("SELECT id FROM adm_talk_group WHERE group_name = ?", Long.class,
                groupName);
        jdbcTemplate.update("INSERT INTO adm_talk_group_user (group_id, user_id, user_name, user_type)"
                + " VALUES (?, ?, ?, 1)", groupId, userId, "user" + userId);
        // poc_status starts at 1 so that the offline reset to 0 can be seen.
        jdbcTemplate.update("INSERT INTO adm_talk_group_register (user_id, user_type, poc_status) VALUES (?, 1, 1)",
                userId);
        try (StandIn daPoc = new StandIn("dapoc", daPocUrl, "--server-port", String.valueOf(servicePort))) {
            // No address is passed; the service port must come from the dapoc process.
            daPocRegisterHandler.registerToServer();

            HttpService service = localService(ServiceType.DA_POC);
            assertNotNull(service);
            assertEquals(servicePort, service.getIpPorts().get(0).getPort());
            await(() -> count("SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND type = '21' AND status = 1"
                    + " AND port = ?", HotDataConsts.CURRENT_VIDEO_CODE, servicePort) == 1);
            String received = daPoc.get("/received");
            // The received JSON must list the seeded user and group.
            assertTrue(received.contains("\"userId\": " + userId), received);
            assertTrue(received.contains("\"groupName\": \"" + groupName + "\""), received);

            // The checks after offline use no await, so those updates must be complete when
            // offlineToServer returns.
            daPocRegisterHandler.offlineToServer();

            assertNull(localService(ServiceType.DA_POC));
            assertEquals(1, count("SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND type = '21'"
                    + " AND status = 0", HotDataConsts.CURRENT_VIDEO_CODE));
            // count here reads the single poc_status value itself, which must be 0.
            assertEquals(0, count("SELECT poc_status FROM adm_talk_group WHERE id = ?", groupId));
            assertEquals(0, count("SELECT poc_status FROM adm_talk_group_register WHERE user_id = ?", userId));
            assertLatestFaultOpen(service.getId());
        }
    }

    @Test
    void daBsidRegistersTellsDamsAndGoesOffline() throws Exception {
        int servicePort = ThreadLocalRandom.current().nextInt(20000, 30000);
        try (StandIn dams = new StandIn("dams", damsUrl)) {
            // Unlike DA-POC, the address and port are passed in.
            daBsidRegisterHandler.registerToServer("127.0.0.1", servicePort);

            HttpService service = localService(ServiceType.DA_BSID);
            assertNotNull(service);
            await(() -> count("SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND type = '22' AND status = 1"
                    + " AND port = ?", HotDataConsts.CURRENT_VIDEO_CODE, servicePort) == 1);
            // Polls until the dams process has received the local server code as a quoted string.
            await(() -> received(dams).contains("\"" + HotDataConsts.CURRENT_VIDEO_CODE + "\""));

            // Offline goes through a fresh ServiceHandler on the service object rather than
            // through daBsidRegisterHandler.
            new ServiceHandler().offline(service);

            assertNull(localService(ServiceType.DA_BSID));
            assertEquals(1, count("SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND type = '22'"
                    + " AND status = 0", HotDataConsts.CURRENT_VIDEO_CODE));
            assertLatestFaultOpen(service.getId());
        }
    }

    private HttpService localService(ServiceType type) {
        // Returns the service of that type on this server, or null once it is offline.
        return ServiceContainer.getInstance().getServiceByServerCode(type.getType(), HotDataConsts.CURRENT_VIDEO_CODE);
    }

    private void assertLatestFaultOpen(String serviceId) {
        // Only the newest fault of type 1 for the service counts, by highest id, and its status
        // must be 1.
        assertEquals(1, count("SELECT status FROM adm_omc_resource_fault WHERE resource_code = ? AND fault_type = 1"
                + " ORDER BY id DESC LIMIT 1", serviceId));
    }

    /**
     * Wraps the checked exception so this can be called inside the await condition.
     */
    private String received(StandIn dams) {
        try {
            return dams.get("/received");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
