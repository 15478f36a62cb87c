/*
 * Integration tests for AreaService and PointServiceImpl against the real database. One test also
 * launches a subserver registered as an ACDG to receive a door status push. Areas are created
 * through the service; points are mostly inserted directly with point(), which links one channel
 * id to each point. A child's area code is its parent's code plus three characters, as the first
 * test asserts for children of root "001". Each test cleans up its own areas or points, and names
 * and device codes carry nanoTime so repeated runs do not collide.
 */
package com.lanlavo.obms.acp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.obms.acp.bo.AreaBO;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.service.AreaService;
import com.lanlavo.obms.acp.service.impl.PointServiceImpl;
import com.lanlavo.obms.acp.xo.BatchAddAreaXO;
import com.lanlavo.obms.acp.xo.DevicePointXO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Through the area and point services: areas added (one by one and by layers) with their
 * roles, a duplicate name refused, deleted with their points moved to the root; an area's global door status goes
 * to the ACDG of its door points (an unknown area's sets nothing); access points made from a device's channels, renamed and removed with them.
 */
class AreaPointServiceTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private AreaService areaService;

    @Resource
    private PointServiceImpl pointService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private DeviceManagerService deviceManagerService;

    @BeforeEach
    void request() {
        // Gives the services a current request, as a REST call would have.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    /**
     * Adds an area under parent with role "1" and returns the new area code the service generates.
     */
    private String addArea(String parent, String name) {
        AreaBO areaBO = new AreaBO();
        areaBO.setParentAreaCode(parent);
        areaBO.setAreaName(name);
        areaBO.setRoleIds(Collections.singletonList("1"));
        return areaService.addArea(areaBO);
    }

    @Test
    void areasAreAddedRefusedByNameAndDeleted() {
        // The name must be new on every run, because a second add with the same name under the
        // same parent is refused.
        String name = "area-" + System.nanoTime();
        String code = addArea("001", name);
        // Root "001" plus three characters gives a six-character child code.
        assertEquals(6, code.length());
        assertTrue(code.startsWith("001"));
        Area area = areaService.getAreaByCode(code);
        assertEquals(name, area.getAreaName());
        assertEquals("1", area.getRoleInfos().get(0).getRoleId());
        // Role id "1" is reported with the name "Super Administrator".
        assertEquals("Super Administrator", area.getRoleInfos().get(0).getRoleName());

        // The same name under the same parent throws BusinessException with AREA_NAME_EXISTS
        // rather than returning a code.
        BusinessException refused = assertThrows(BusinessException.class, () -> addArea("001", name));
        assertEquals(ReturnCode.AREA_NAME_EXISTS, refused.getReturnCode());

        // One layer with prefix "Floor ", count "2" and start "A" should create "Floor A" and
        // "Floor B" under the new area, in that order.
        BatchAddAreaXO.Layer layer = new BatchAddAreaXO.Layer();
        layer.setAreaName("Floor ");
        layer.setCount("2");
        layer.setStart("A");
        areaService.batchAddAreas(Collections.singletonList(layer), code);
        List<String> children = areaService.findNextLevelChildByCode(code).stream().map(Area::getAreaName).collect(Collectors.toList());
        assertEquals(Arrays.asList("Floor A", "Floor B"), children);
        String child = areaService.findNextLevelChildByCode(code).get(0).getAreaCode();
        // Wrapping GROUP_CONCAT in colons gives ":1:" only when the child area carries exactly one
        // role resource, with id 1, inherited from its parent.
        assertEquals(":1:", jdbcTemplate.queryForObject("SELECT CONCAT(':', GROUP_CONCAT(role_id), ':') FROM obms_role_resource"
                + " WHERE resource_type = 'area' AND resource_id = ?", String.class, child));

        // A point in the child area shows where points go when their area is deleted.
        long pointId = point(child, "dev-" + System.nanoTime() + "$7$0$1");
        // Deleting the parent also deletes its child; the child's point moves to root "001", and
        // no role resources remain under the deleted code prefix.
        areaService.batchDeleteAreas(Collections.singletonList(code));
        assertNull(areaService.getAreaByCode(code));
        assertNull(areaService.getAreaByCode(child));
        assertEquals("001", pointService.getPointById(pointId).getAreaCode());
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_role_resource WHERE resource_type = 'area'"
                + " AND resource_id LIKE CONCAT(?, '%')", Integer.class, code));
    }

    @Test
    void globalDoorStatusGoesToTheAcdgOfTheAreasDoors() throws Exception {
        // the device stored as a row and cached by the program's cache build
        String device = "gdev-" + System.nanoTime();
        // The device row plus a cache rebuild lets the service find the device behind the area's
        // door point.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, server_code) VALUES (?, 'door', 8, ?)",
                device, serverCode);
        deviceManagerService.initDeviceCache();
        String code = addArea("001", "global-" + System.nanoTime());
        // Channel segment 2 of this id is what the push's channel list should carry.
        point(code, device + "$7$0$2");

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        // Heartbeat 5 means heartbeat events can reach the queue, so the loop below skips any
        // event that is not the wanted request.
        Process acdg = startSubServer(line -> events.add(JSON.parseObject(line)), "--type", "ACDG", "--server-code",
                serverCode, "--port", String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "60");
        try {
            // The first event must be the registration before the service pushes.
            assertEquals("registered", events.poll(20, TimeUnit.SECONDS).getString("event"));
            Map<String, Integer> params = new HashMap<>();
            params.put("doorGlobalStatus", 1);
            // The test expects the area's stored global status to read back as "3" after a request
            // of doorGlobalStatus 1.
            areaService.updateGlobalStatus(code, params, new AtomicBoolean(true), new AtomicBoolean(false));
            assertEquals("3", areaService.getAreaByCode(code).getGlobalStatus());

            JSONObject received = null;
            // Each poll waits up to 20 s; only a "received" event whose body mentions
            // setGlobalStatus ends the loop.
            while (received == null) {
                JSONObject e = events.poll(20, TimeUnit.SECONDS);
                assertNotNull(e, "the door status never reached ACDG");
                if ("received".equals(e.getString("event")) && e.getString("body").contains("setGlobalStatus")) {
                    received = e;
                }
            }
            JSONObject body = JSON.parseObject(received.getString("body"));
            assertEquals("doorDeviceManage.setGlobalStatus", body.getString("method"));
            // Expected: channels holds just 2, the last segment of the point's channel id, with
            // status 1 as requested.
            assertEquals(Collections.singletonList(2), body.getJSONObject("params").getJSONArray("channels").toJavaList(Integer.class));
            assertEquals(1, body.getJSONObject("params").getIntValue("status"));

            // a child area may not set what its parent's always-closed status forbids
            String child = addArea(code, "child");
            params.put("doorGlobalStatus", 2);
            BusinessException conflict = assertThrows(BusinessException.class,
                    () -> areaService.updateGlobalStatus(child, params, new AtomicBoolean(true), new AtomicBoolean(false)));
            assertEquals(ReturnCode.GLOBAL_STATUS_CONFLICT_WITH_PARENT_AREA, conflict.getReturnCode());

            // an unknown area (no areas, so no points to look up): nothing to set, and no SQL error
            params.put("doorGlobalStatus", 1);
            // code + "999" names no area, so no points are found; the call must return without an
            // exception and create nothing.
            areaService.updateGlobalStatus(code + "999", params, new AtomicBoolean(true), new AtomicBoolean(false));
            assertNull(areaService.getAreaByCode(code + "999"));
        } finally {
            // Runs even when an assertion fails, so the process and the area never outlive the
            // test.
            acdg.destroy();
            areaService.batchDeleteAreas(Collections.singletonList(code));
        }
    }

    @Test
    void pointsFollowTheDevicesChannels() {
        String device = "pdev-" + System.nanoTime();
        DevicePointXO xo = new DevicePointXO();
        xo.setDeviceCode(device);
        xo.setDeviceName("Gate");
        xo.setChannelXoList(new ArrayList<>(Arrays.asList(channel(device + "$7$0$1", "Door1"), channel(device + "$7$0$2", "Door2"))));
        // One point is expected per channel, named deviceName_channelName, with type 1, in root
        // area "001". The filter keeps only this device's points by channel-id prefix.
        pointService.generatePointByChannels(xo);
        List<Point> points = pointService.findByAreaCodes(Collections.singletonList("001")).stream()
                .filter(p -> p.getChannels() != null && p.getChannels().get(0).getChannelId().startsWith(device + "$"))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("Gate_Door1", "Gate_Door2"), points.stream().map(Point::getName).collect(Collectors.toList()));
        assertEquals(Integer.valueOf(1), points.get(0).getType());

        // Regenerating with a new device name and only Door2 should delete Door1's point and
        // rename Door2's to "Hall_Door2".
        xo.setDeviceName("Hall");
        xo.setChannelXoList(new ArrayList<>(Collections.singletonList(channel(device + "$7$0$2", "Door2"))));
        pointService.generatePointByChannels(xo);
        assertNull(pointService.getPointById(points.get(0).getId()));
        assertEquals("Hall_Door2", pointService.getPointById(points.get(1).getId()).getName());

        // Removes the device's points together with their channel links; the LIKE on device + "$"
        // counts any leftover links.
        pointService.deletePointsByDeviceCode(device);
        assertNull(pointService.getPointById(points.get(1).getId()));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_point_channel WHERE channel_id LIKE ?",
                Integer.class, device + "$%"));
    }

    /**
     * Builds one channel entry for generatePointByChannels.
     */
    private DevicePointXO.ChannelXo channel(String channelId, String name) {
        DevicePointXO.ChannelXo channelXo = new DevicePointXO.ChannelXo();
        channelXo.setChannelId(channelId);
        channelXo.setChannelName(name);
        return channelXo;
    }

    /**
     * Inserts a point with type 1 and boundary 0, named after its channel id. The id is read back
     * as the highest id with that name, so a leftover point of the same name does not get linked.
     * The channel link is then inserted under that id.
     */
    private long point(String areaCode, String channelId) {
        jdbcTemplate.update("INSERT INTO obms_point (name, area_code, type, boundary) VALUES (?, ?, 1, 0)", channelId, areaCode);
        long id = jdbcTemplate.queryForObject("SELECT MAX(id) FROM obms_point WHERE name = ?", Long.class, channelId);
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", id, channelId);
        return id;
    }
}
