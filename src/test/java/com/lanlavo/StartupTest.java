/*
 * Checks in one test that the started program serves HTTP on its random port, has applied its
 * schema, and finds login tokens in the same Redis hash that the test writes to directly.
 */
package com.lanlavo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

class StartupTest extends LanlavoTestBase {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void programStartsAndAnswersWithDatabaseAndRedis() throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/no-such-path")).build(),
            HttpResponse.BodyHandlers.ofString());
        // A 404 for an unknown path, rather than a connection error, shows the web server is up.
        assertEquals(404, response.statusCode());
        // the schema is applied at the start, with this server's own row
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_server WHERE code = 'video#local'", Integer.class));

        TokenInfo token = new TokenInfo();
        token.setToken("startup-test-token");
        token.setUserId(424242L);
        // Written with redisTemplate instead of login(), so the lookup below shows AuthManager
        // finds the entry by user id and not by the token.
        redisTemplate.opsForHash().put(CacheName.TOKEN.getName(), token.getToken(), token);
        try {
            List<TokenInfo> tokens = AuthManager.getInstance().getUserTokenInfos(424242L);
            assertEquals(1, tokens.size());
            assertEquals("startup-test-token", tokens.get(0).getToken());
        } finally {
            // Removed even when an assertion fails, so the token of user 424242 does not reach
            // later tests.
            redisTemplate.opsForHash().delete(CacheName.TOKEN.getName(), token.getToken());
        }
    }
}
