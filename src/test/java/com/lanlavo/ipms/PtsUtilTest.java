package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.util.PtsUtil;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * PTS picture paths (serviceCode/path) become URLs of the PTS service that holds the picture.
 */
class PtsUtilTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Test
    void picturePathBecomesTheUrlOfItsPtsService() throws Exception {
        // a PTS registered with the address it serves its pictures on: its service row
        String server = HotDataConsts.CURRENT_VIDEO_CODE;
        // Matches only the row carrying the address given in --ip-ports, so the count turns 1 once
        // registration has stored it.
        String row = "SELECT COUNT(*) FROM adm_service WHERE server_code = ? AND type = '4' AND ip = '127.0.0.1' AND port = 18650";
        Process pts = startSubServer(line -> { }, "--port", String.valueOf(communicationPort), "--type", "PTS", "--server-code",
                server, "--ip-ports", "127.0.0.1:18650", "--heartbeat", "5");
        try {
            assertTrue(waitFor(() -> count(row, server) == 1, 20));
        } finally {
            closeSubServer(pts);
        }
        // The service row's code is the prefix that picture paths start with.
        String code = jdbcTemplate.queryForObject("SELECT code FROM adm_service WHERE server_code = ? AND type = '4'", String.class, server);

        assertEquals("https://127.0.0.1:18650/2026/12/a.jpg", PtsUtil.handlePtsPicturePath(code + "/2026/12/a.jpg", null, "r1"));
        // through the web server's proxy path when the request's URL is given
        assertEquals("https://10.0.0.1:8443/v1/s/127.0.0.1/18650/2026/12/b.jpg",
                PtsUtil.handlePtsPicturePath(code + "/2026/12/b.jpg", "https://10.0.0.1:8443/", "r2"));
        // a path of an unknown service gives no URL, a path without a service is kept, an empty one gives none
        assertEquals("", PtsUtil.handlePtsPicturePath("no-such-pts/2026/c.jpg", null, "r3"));
        assertEquals("c.jpg", PtsUtil.handlePtsPicturePath("c.jpg", null, "r3"));
        // "0" counts as no picture and gives an empty string, not "0".
        assertEquals("", PtsUtil.handlePtsPicturePath("0", null, "r3"));
    }

    @Test
    void ossPicturePathTakesTheDmsServiceOfItsPts() {
        // Only an "oss/" path is rewritten: its PTS code is looked up in the map and the path
        // becomes "@dms@rest"; other paths come back unchanged.
        assertEquals("@dms9@2026/a.jpg", PtsUtil.convertNewPtsImg2OssUrl("oss/pts9/2026/a.jpg", Map.of("pts9", "dms9")));
        assertEquals("pts9/2026/a.jpg", PtsUtil.convertNewPtsImg2OssUrl("pts9/2026/a.jpg", Map.of("pts9", "dms9")));
    }
}
