/*
 * Tests that a CMS client registering for a known server code is accepted only when its product
 * and version match the first adm_version row. Each test inserts its own adm_server row with
 * newServer and reloads the container so the register can find it, using random 10.x addresses
 * that differ in the second octet. The first test sets up state for the old address: a disk
 * statistics row, two firewall rules posted to the StandIn at firewallUrl, and an
 * ENABLE_SERVER_CODE entry. It then registers with a new address and polls through the shared
 * await until the database, the container and the firewall all follow it.
 */
package com.lanlavo.admin.commucation.server;

import static com.lanlavo.admin.commucation.server.CommunicationServerTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.constants.HotDataConsts;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Another server of the cluster comes online at the centre: its CMS client registers with the platform's product
 * and version, gets the enable notice, and the centre follows its new address (server row, firewall rules on the
 * firewall stand-in, disk statistics of the old address).
 */
class CmsClientRegisterTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.firewall.url}")
    private String firewallUrl;

    @Value("${lanlavo.firewall.db-port}")
    private int dbPort;

    @Value("${lanlavo.firewall.redis-port}")
    private int redisPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String product;

    private String version;

    /**
     * Runs before each test so that product and version hold the stored pair; the tests register
     * with them so the version check passes unless a test changes them on purpose.
     */
    @BeforeEach
    void baseVersion() {
        List<Map<String, Object>> versions = jdbcTemplate.queryForList(
                "SELECT product_name, module_version FROM adm_version ORDER BY id LIMIT 1");
        // On an empty table one row is inserted and the query repeated, so get(0) below never
        // reads an empty list.
        if (versions.isEmpty()) {
            jdbcTemplate.update("INSERT INTO adm_version (product_name, module_version) VALUES ('lanlavo', 'V1.0')");
            versions = jdbcTemplate.queryForList("SELECT product_name, module_version FROM adm_version ORDER BY id LIMIT 1");
        }
        product = (String) versions.get(0).get("product_name");
        version = (String) versions.get(0).get("module_version");
    }

    @Test
    void cmsClientWithANewAddressComesOnline() throws Exception {
        // Second octets 77 and 78 make the old and new addresses always differ, which is what
        // starts the change of address.
        String oldIp = randomIp(77);
        String newIp = randomIp(78);
        String serverCode = newServer(oldIp);
        // This row must be deleted once the server moves to newIp.
        jdbcTemplate.update("INSERT INTO adm_disk_statistics (server_ip) VALUES (?)", oldIp);
        // The entry is expected to cause the single /notifyServerEnable push checked below and to
        // be removed from the map afterwards.
        HotDataConsts.ENABLE_SERVER_CODE.put(serverCode, System.currentTimeMillis());
        try (StandIn firewall = new StandIn("firewall", firewallUrl);
                PeerConnection cms = new PeerConnection(communicationPort)) {
            // One rule for each of the db and redis ports; after the move both must name newIp and
            // no rule may still contain oldIp.
            postRule(rule(oldIp, dbPort));
            postRule(rule(oldIp, redisPort));

            PeerConnection.Message reply = cms.register("CMS_CLIENT", serverCode, newIp + ":8443", product, version);
            assertEquals(200, reply.status());
            // The heartbeat uses the session header from the register reply, so it only succeeds
            // if the register created a session.
            assertEquals(200, cms.heartbeat("CMS_CLIENT", reply.headers.get("session")).status());

            assertEquals(1, cms.received.size());
            assertEquals("/notifyServerEnable", cms.received.get(0).path());
            assertEquals("serverCode=" + serverCode + "&stat=1", cms.received.get(0).body);
            assertFalse(HotDataConsts.ENABLE_SERVER_CODE.containsKey(serverCode));
            // The stored ip is polled for up to 10 s because it changes after the reply has been
            // received.
            await(() -> newIp.equals(jdbcTemplate.queryForObject("SELECT ip FROM adm_server WHERE code = ?",
                    String.class, serverCode)));
            assertEquals(newIp, ServiceContainer.getInstance().getServer(serverCode).getIp());
            await(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_disk_statistics WHERE server_ip = ?",
                    Integer.class, oldIp) == 0);
            // The rule list is fetched anew on each poll; json() escapes the quotes because the
            // list returns rules in that escaped form.
            await(() -> {
                String rules = get(firewall);
                return !rules.contains(oldIp) && rules.contains(json(rule(newIp, dbPort)))
                        && rules.contains(json(rule(newIp, redisPort)));
            });
        }
    }

    @Test
    void cmsClientKeepsItsIdWhenItComesBackAfterAnAddressChange() throws Exception {
        // The row holds the .80 address and registration uses .81, so an address change happens
        // before the first id is taken.
        String serverCode = newServer(randomIp(80));
        String newIp = randomIp(81);
        String firstId;
        try (PeerConnection cms = new PeerConnection(communicationPort)) {
            firstId = id(cms.register("CMS_CLIENT", serverCode, newIp + ":8443", product, version));
            await(() -> newIp.equals(ServiceContainer.getInstance().getServer(serverCode).getIp()));
        }
        // Closing the first connection must first take the service off the server; a second live
        // DMS of one type is refused with 403 in CommunicationServerTest, so without this wait the
        // new register could fail.
        await(() -> ServiceContainer.getInstance().getServer(serverCode).getServiceMap().isEmpty());
        try (PeerConnection cms = new PeerConnection(communicationPort)) {
            assertEquals(firstId, id(cms.register("CMS_CLIENT", serverCode, newIp + ":8443", product, version)));
        }
    }

    @Test
    void cmsClientOfAnotherVersionIsRefused() throws Exception {
        String serverCode = newServer(randomIp(79));
        try (PeerConnection cms = new PeerConnection(communicationPort)) {
            // Appending ".old" makes the version differ from the stored one, which must give 403
            // and leave the server without services.
            PeerConnection.Message reply = cms.register("CMS_CLIENT", serverCode, "127.0.0.1:8443", product,
                    version + ".old");

            assertEquals(403, reply.status());
            assertTrue(ServiceContainer.getInstance().getServer(serverCode).getServiceMap().isEmpty());
        }
    }

    /**
     * Asserting 200 first keeps a refused reply from being parsed. The (?s) flag lets . match
     * newlines; for example "<r>\n<id>5</id></r>" gives "5", and a body without <id> comes back
     * unchanged.
     */
    private String id(PeerConnection.Message reply) {
        assertEquals(200, reply.status());
        return reply.body.replaceAll("(?s).*<id>(.*)</id>.*", "$1");
    }

    private String newServer(String ip) {
        // nanoTime keeps codes unique between calls; initAllServer reloads the rows so the
        // container knows the new server before registration.
        String code = "cms#" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO adm_server (code, name, ip, type, status, stat, owner_code)"
                + " VALUES (?, ?, ?, '1', '0', 1, '001')", code, code, ip);
        ServiceContainer.getInstance().initAllServer();
        return code;
    }

    private String randomIp(int second) {
        return "10." + second + "." + ThreadLocalRandom.current().nextInt(1, 255) + "."
                + ThreadLocalRandom.current().nextInt(1, 255);
    }

    private String rule(String ip, int port) {
        return "rule family=\"ipv4\" source address=\"" + ip + "\" port protocol=\"tcp\" port=\"" + port + "\" accept";
    }

    private String json(String rule) {
        // Each double quote becomes backslash-quote, the form a quoted JSON string shows.
        return rule.replace("\"", "\\\"");
    }

    private void postRule(String rule) throws Exception {
        // The rule is sent as a plain-text body to firewallUrl + "/add"; the response is not
        // checked.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(firewallUrl + "/add"))
                .POST(HttpRequest.BodyPublishers.ofString(rule)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Wraps the checked exception so this can run inside the BooleanSupplier that await takes.
     */
    private String get(StandIn firewall) {
        try {
            return firewall.get("/rules");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
