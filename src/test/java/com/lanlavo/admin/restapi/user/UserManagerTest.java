/*
 * Tests the user REST endpoints under /brms/api/v1.1/user as the system user. Before each test,
 * setUp inserts a role named with the tag, reads its id back as the largest id in adm_role, gives
 * it one menu and logs in user 1. create posts a user built by userBody, with a password made by
 * encrypt, and returns the new id. The tests then check that id against the adm_user and role
 * tables, the Redis keys and the AuthManager token registry.
 */
package com.lanlavo.admin.restapi.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.constants.ReturnCode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The user jobs over HTTP (UserManagerController; its call-centre manager-group calls go through
 * InterfaceInvokeUtil to this program's HTTPS /obms paths and are only logged when they fail).
 */
public class UserManagerTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private StringRedisTemplate redis;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Nanoseconds modulo 10^9, fresh for each test instance; user names such as i9u123456789
     * differ between tests and runs.
     */
    private final String tag = Long.toString(System.nanoTime() % 1000000000L);

    private long roleId;

    private String system;

    /** A normal role with one menu, and the system user's login. */
    @BeforeEach
    void setUp() {
        jdbc.update("INSERT INTO adm_role (role_name) VALUES (?)", "Operators " + tag);
        // MAX(id) is the role just inserted only while nothing else inserts roles at the same
        // time.
        roleId = jdbc.queryForObject("SELECT MAX(id) FROM adm_role", Long.class);
        jdbc.update("INSERT INTO adm_role_menu (role_id, menu_code, menu_name) VALUES (?, 'event-config', 'Events')", roleId);
        // The base class's login returns a token for user id 1, the system user; every call below
        // as system uses it.
        system = login(1L, "system");
    }

    /** The password as the web client sends it: Base64 of IV + AES/CBC cipher text with the platform's key. */
    public static String encrypt(String password) throws Exception {
        // Makes a new random 16-byte IV per call and writes it ahead of the cipher text. For
        // example, Pass- plus a 9-digit tag is 14 bytes and pads to 16, giving 32 bytes in all and
        // 44 Base64 characters.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("lanlavoWebAesKey".getBytes(StandardCharsets.UTF_8), "AES"),
            new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + body.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(body, 0, all, 16, body.length);
        return Base64.getEncoder().encodeToString(all);
    }

    /**
     * Builds the JSON by hand so that fields can be left out: a null username or password drops
     * that field. Role ids go in as quoted strings; roles 7 and 9 give "roleIds":["7","9"], and no
     * roles give an empty array.
     */
    private String userBody(String username, String password, String email, long... roles) {
        StringBuilder ids = new StringBuilder();
        for (long r : roles) {
            ids.append(ids.length() == 0 ? "" : ",").append('"').append(r).append('"');
        }
        return "{" + (username == null ? "" : "\"username\":\"" + username + "\",")
            + (password == null ? "" : "\"password\":\"" + password + "\",")
            + "\"name\":\"Name " + tag + "\",\"enableMPT\":0,\"enableExpireDate\":\"0\",\"enableMacAddresses\":\"0\","
            + "\"macAddresses\":[],\"ptzLevel\":\"5\",\"enablePasswordValidity\":\"0\",\"forceResetPassword\":\"0\","
            + "\"reuse\":\"1\",\"status\":\"1\",\"email\":\"" + email + "\",\"roleIds\":[" + ids + "]}";
    }

    private JsonNode call(String method, String path, String token, String body) throws Exception {
        return call(method, path, token, body, "en-US");
    }

    private JsonNode call(String method, String path, String token, String body, String language) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/brms/api/v1.1/user" + path))
            .header("X-Subject-Token", token).header("Content-Type", "application/json").header("Accept-Language", language);
        // A null body sends no body, as used for the GET and DELETE calls and the PUT calls to
        // lock and unlock. builder.method accepts any verb, so one helper serves GET, POST, PUT
        // and DELETE.
        HttpRequest.BodyPublisher publisher = null == body ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
        builder.method(method, publisher);
        HttpResponse<String> response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
        // Refusals by the business rules still come back with status 200; the tests read them from
        // the code field.
        assertEquals(200, response.statusCode(), response.body());
        return json.readTree(response.body());
    }

    private long create(String username) throws Exception {
        // The password is Pass- plus the tag and the email is the user name at example.com. Later
        // assertions on the stored password and the email search depend on both.
        JsonNode reply = call("POST", "", system, userBody(username, encrypt("Pass-" + tag), username + "@example.com", roleId));
        assertEquals(ReturnCode.Success.getCode(), reply.get("code").asInt(), reply.toString());
        return reply.get("data").get("id").asLong();
    }

    @Test
    void createWritesTheUserWithItsDecryptedPasswordRolesAndRedisKeys() throws Exception {
        String name = "i9u" + tag;
        long id = create(name);
        // The stored password equals the plain text, so the server decrypted the IV-prefixed value
        // that encrypt produced.
        assertEquals("Pass-" + tag, jdbc.queryForObject("SELECT login_pass FROM adm_user WHERE id = ?", String.class, id));
        assertEquals(List.of(roleId), jdbc.queryForList("SELECT role_id FROM adm_user_role WHERE user_id = ?", Long.class, id));
        // A user with only the setUp role gets role type 3 in Redis, and the role's single menu
        // code as its permission codes.
        assertEquals(3, ((Number) redisUtil.getVal("UserRoleType::" + id)).intValue());
        assertEquals(List.of("event-config"), redisUtil.getVal("UserPermissionCodes::" + id));

        // the name is taken now; a request without a user name is refused
        JsonNode again = call("POST", "", system, userBody(name, encrypt("x"), "a@b.c", roleId));
        assertEquals(ReturnCode.USER_LOGINNAME_EXIST.getCode(), again.get("code").asInt());
        JsonNode missing = call("POST", "", system, userBody(null, encrypt("x"), "a@b.c", roleId));
        assertEquals(ReturnCode.Param_Error.getCode(), missing.get("code").asInt());
        JsonNode noRole = call("POST", "", system, userBody("i9n" + tag, encrypt("x"), "a@b.c"));
        assertEquals(ReturnCode.Param_Error.getCode(), noRole.get("code").asInt());
    }

    @Test
    void createIsRefusedWhenTheLicensedUsersAreUsedUp() throws Exception {
        // Sets the licensed user count to 100 and expects the create to be refused. The old value
        // is saved and restored afterwards, or the key is deleted if it was absent.
        String key = "ModuleResource::USER_MAX_COUNT";
        String before = redis.opsForValue().get(key);
        redis.opsForValue().set(key, "100");
        try {
            JsonNode reply = call("POST", "", system, userBody("i9q" + tag, encrypt("x"), "q@example.com", roleId));
            assertEquals(ReturnCode.USER_MAX_NUM_PRO.getCode(), reply.get("code").asInt());
            // the units taken are given back: the count is the users in the table again
            assertEquals(String.valueOf(jdbc.queryForObject("SELECT COUNT(*) FROM adm_user WHERE id != 1", Long.class)),
                redis.opsForValue().get(key));
            // No row was written for the refused name.
            assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM adm_user WHERE login_name = ?", Integer.class, "i9q" + tag));
        } finally {
            if (null == before) {
                redis.delete(key);
            } else {
                redis.opsForValue().set(key, before);
            }
        }
    }

    @Test
    void updateChangesThePasswordAndRoles() throws Exception {
        long id = create("i9p" + tag);
        jdbc.update("INSERT INTO adm_role (role_name) VALUES (?)", "Guards " + tag);
        // A second role, read back as MAX(id) in the same way; the update sends both roles and
        // leaves out the user name.
        long other = jdbc.queryForObject("SELECT MAX(id) FROM adm_role", Long.class);
        String body = userBody(null, encrypt("New-" + tag), "new" + tag + "@example.com", roleId, other);
        // PUT to /{id}; the columns checked afterwards show that the password and email are
        // replaced and both roles are linked.
        JsonNode reply = call("PUT", "/" + id, system, body);
        assertEquals(ReturnCode.Success.getCode(), reply.get("code").asInt(), reply.toString());
        assertEquals("New-" + tag, jdbc.queryForObject("SELECT login_pass FROM adm_user WHERE id = ?", String.class, id));
        assertEquals("new" + tag + "@example.com", jdbc.queryForObject("SELECT email FROM adm_user WHERE id = ?", String.class, id));
        assertEquals(List.of(roleId, other),
            jdbc.queryForList("SELECT role_id FROM adm_user_role WHERE user_id = ? ORDER BY role_id", Long.class, id));
    }

    @Test
    void deleteSkipsOnlineUsersAndRemovesTheOthers() throws Exception {
        long offline = create("i9d" + tag);
        long online = create("i9o" + tag);
        // Logging in the second user makes it online. The delete of both ids removes the first
        // user and reports USER_ONLINE for the second, which stays.
        login(online, "i9o" + tag);
        JsonNode reply = call("DELETE", "?ids=" + offline + "," + online, system, null);
        assertEquals(ReturnCode.USER_ONLINE.getCode(), reply.get("code").asInt());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM adm_user WHERE id = ?", Integer.class, offline));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM adm_user_role WHERE user_id = ?", Integer.class, offline));
        // Deleting the user also removes its permission codes from Redis.
        assertNull(redisUtil.getVal("UserPermissionCodes::" + offline));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM adm_user WHERE id = ?", Integer.class, online));
    }

    @Test
    void lockEndsTheSessionsAndUnlockLetsTheUserIn() throws Exception {
        long id = create("i9l" + tag);
        login(id, "i9l" + tag);
        // Locking sets stat to 0 and leaves the user with no tokens in AuthManager; unlocking sets
        // stat back to 1.
        assertEquals(ReturnCode.Success.getCode(), call("PUT", "/" + id + "/lock", system, null).get("code").asInt());
        assertEquals(0, jdbc.queryForObject("SELECT stat FROM adm_user WHERE id = ?", Integer.class, id));
        assertTrue(AuthManager.getInstance().getUserTokenInfos(id).isEmpty());
        assertEquals(ReturnCode.Success.getCode(), call("PUT", "/" + id + "/unlock", system, null).get("code").asInt());
        assertEquals(1, jdbc.queryForObject("SELECT stat FROM adm_user WHERE id = ?", Integer.class, id));
        // the system user cannot be locked
        assertEquals(ReturnCode.No_Permission.getCode(), call("PUT", "/1/lock", system, null).get("code").asInt());
    }

    @Test
    void queriesFindTheUser() throws Exception {
        String name = "i9s" + tag;
        long id = create(name);
        // The user name includes the tag, so exactly one user matches and totalCount is 1.
        JsonNode page = call("GET", "/page?page=1&pageSize=20&username=" + name, system, null).get("data");
        assertEquals("1", page.get("totalCount").asText());
        assertEquals(String.valueOf(roleId), page.get("pageData").get(0).get("roles").get(0).get("roleId").asText());
        JsonNode user = call("GET", "/" + id, system, null).get("data");
        assertEquals(name, user.get("username").asText());
        assertEquals("Operators " + tag, user.get("roles").get(0).get("roleName").asText());
        assertEquals(1, call("GET", "/list?username=" + name, system, null).get("data").get("results").size());
        assertEquals(name + "@example.com",
            call("GET", "/email/page?page=1&pageSize=10&keyword=" + name, system, null).get("data").get("pageData").get(0).get("email").asText());
        assertEquals(1, call("GET", "/email/associate/list?keyword=" + name, system, null).get("data").get("results").size());
        JsonNode levels = call("GET", "/group-by-role-level/list?keyword=" + name, system, null).get("data").get("results");
        // Results are grouped by role level with Super Administrator first; the new user, holding
        // only the setUp role, falls in the group at index 2.
        assertEquals(name, levels.get(2).get("users").get(0).get("userName").asText());
        assertEquals("Super Administrator", levels.get(0).get("roleLevelName").asText());
        // The same group's name comes back in Chinese when the request language is zh-CN.
        assertEquals("普通用户", call("GET", "/group-by-role-level/list?keyword=" + name, system, null, "zh-CN")
            .get("data").get("results").get(2).get("roleLevelName").asText());
        assertEquals("0", call("GET", "/retail/page?page=1&pageSize=10", system, null).get("data").get("totalCount").asText());
        // a normal user may not page through the users
        assertEquals(ReturnCode.No_Permission.getCode(),
            call("GET", "/page?page=1&pageSize=20", login(id, name), null).get("code").asInt());
    }

    @Test
    void onlyTheSystemUserRevokesTokens() throws Exception {
        // User 434343 is not the system user, so its revoke is refused with AUTH_FAIL and the
        // victim's token stays registered.
        String victim = login(424242L, "someone");
        JsonNode refused = call("POST", "/token/delete", login(434343L, "other"), "{\"token\":\"" + victim + "\"}");
        assertEquals(ReturnCode.AUTH_FAIL.getCode(), refused.get("code").asInt());
        assertEquals(424242L, AuthManager.getInstance().getTokenInfo(victim).getUserId());
        JsonNode done = call("POST", "/token/delete", system, "{\"token\":\"" + victim + "\"}");
        assertEquals(ReturnCode.Success.getCode(), done.get("code").asInt());
        assertNull(AuthManager.getInstance().getTokenInfo(victim));
        // Revoking the victim's one token also removes user 424242 from AuthManager's user ids.
        assertFalse(AuthManager.getInstance().getUserIds().contains(424242L));
    }
}
