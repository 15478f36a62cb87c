/*
 * Checks the authority of the seeded system user and of a user without roles in two ways. One is a
 * face search sent over HTTP; the other calls AreaService in-process with a mock request that
 * holds a login token. login writes a token record straight into the Redis token hash, so no login
 * call is made. areaTree binds a request carrying the token to the current thread before calling
 * the service. The @AfterEach hook unbinds it so later tests on the thread see no request.
 */
package com.lanlavo.admin.restapi.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.obms.acp.bo.AreaBO;
import com.lanlavo.obms.acp.service.AreaService;
import com.lanlavo.obms.acp.vo.AreaTreeNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The seeded system user (id 1) is the super administrator: it searches the face records and reads every area of the
 * area tree; a user without roles reads none of them.
 */
class SystemUserTest extends LanlavoTestBase {

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private AreaService areaService;

    @AfterEach
    void noRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    /** a login token of the user, as the login stores it */
    private String login(long userId) {
        TokenInfo info = new TokenInfo();
        // A random UUID makes each call's token distinct; user id and both times are filled
        // because the stored record is the whole TokenInfo.
        info.setToken("i29-" + UUID.randomUUID());
        info.setUserId(userId);
        info.setCreateTime(new Date());
        info.setUpdateTime(new Date());
        redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        return info.getToken();
    }

    /** the area tree as the user of the token reads it */
    private List<AreaTreeNode> areaTree(String token) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Subject-Token", token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return areaService.getAreaTree();
    }

    @Test
    void theSystemUserSearchesFacesAndReadsTheAreaTreeAUserWithoutRolesReadsNoArea() throws Exception {
        String system = login(1L);
        // Searches one channel id from time 0 to now in seconds; only the reply code 1000 is
        // checked, not the records found.
        String body = "{\"channelIds\": [\"i29dev$1$0$0\"], \"beginTime\": \"0\", \"endTime\": \""
                + System.currentTimeMillis() / 1000 + "\", \"page\": 1, \"currentPageNo\": 1, \"pageSize\": 10}";
        HttpRequest search = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port
                + "/brms/api/v1.1/face/detection/record/search-by-feature/page"))
                .header("Content-Type", "application/json").header("X-Subject-Token", system)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        JSONObject found = JSON.parseObject(HttpClient.newHttpClient().send(search,
                HttpResponse.BodyHandlers.ofString()).body());
        assertEquals(1000, found.getIntValue("code"), found.toJSONString());

        // Binds a request that carries no token header before addArea is called.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        AreaBO areaBO = new AreaBO();
        areaBO.setParentAreaCode("001");
        areaBO.setAreaName("i29-" + System.nanoTime());
        // Creates the area under root 001 for role 2; the name includes the nanosecond clock so it
        // is unique to this run.
        areaBO.setRoleIds(Collections.singletonList("2"));
        String area = areaService.addArea(areaBO);
        // finally deletes the area even when an assertion fails, so no test area is left in the
        // tree.
        try {
            // The system user sees the new area with authority 1, though the area was given to
            // role 2.
            assertTrue(areaTree(system).stream()
                    .anyMatch(node -> area.equals(node.getAreaCode()) && "1".equals(node.getAuthority())));

            // a user of no role: only the root is left, and not as the user's
            List<AreaTreeNode> tree = areaTree(login(929000000L + System.nanoTime() % 1000000L));
            // The user id is 929000000 plus up to 999999 from the clock, and no role is assigned
            // to it. Its tree keeps only root 001, with authority 0.
            assertEquals(1, tree.size());
            assertEquals("001", tree.get(0).getAreaCode());
            assertEquals("0", tree.get(0).getAuthority());
        } finally {
            areaService.batchDeleteAreas(Collections.singletonList(area));
        }
    }
}
