package com.lanlavo.admin.biz.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Device management (issue 7) through the public calls of the deviceManagerService bean: add (units, channels,
 * time zone, organization tree and record streams written; a repeated IP and port refused), update, delete (refused
 * while an alarm plan uses the device; force), status updates and the device cache rebuilt from the database.
 */
class DeviceManagerServiceTest extends LanlavoTestBase {

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Autowired
    private JdbcTemplate jdbc;

    /** a new IPC with 2 video channels, 1 alarm input and 1 alarm output on a random address */
    private DeviceBean newIpc(String name) {
        DeviceBean bean = new DeviceBean();
        bean.setName(name);
        bean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        bean.setType(DeviceType.IPC.getCodeStr());
        bean.setAddType("ip");
        bean.setIp("10.77." + ThreadLocalRandom.current().nextInt(1, 250) + "." + ThreadLocalRandom.current().nextInt(1, 250));
        bean.setPort(37777);
        bean.setLoginType("0");
        bean.setManufacturer("dahua2");
        bean.setLoginName("admin");
        bean.setLoginPass("secret");
        bean.setVideoServerCode("video#local");
        bean.setEncodeChannelNum(2);
        bean.setAlarminChannelNum(1);
        bean.setAlarmoutChannelNum(1);
        DeviceTimezoneBean timezone = new DeviceTimezoneBean();
        timezone.setTimezoneId(8L);
        timezone.setTimezoneOffset("+08:00");
        bean.setTimezoneBean(timezone);
        return bean;
    }

    private DeviceBean added(String name) {
        DeviceBean bean = newIpc(name);
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        assertNotNull(bean.getCode());
        return bean;
    }

    @Test
    void addWritesDeviceUnitsChannelsTimezoneAndRefusesTheSameAddress() {
        DeviceBean bean = added("dm-add-" + System.nanoTime());
        String code = bean.getCode();
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND device_ip = ? AND device_port = 37777", code, bean.getIp()));
        assertEquals(2, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_encoder_unit WHERE device_code = ? AND channel_count = 2", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_alarmin_chn WHERE device_code = ?", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_alarmout_chn WHERE device_code = ?", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_timezone WHERE device_code = ? AND timezone_id = 8", code));
        assertEquals(4, count("SELECT COUNT(*) FROM adm_collection_chn_org WHERE device_code = ?", code));
        // 3 stream types x 2 record types for each video channel
        assertEquals(12, count("SELECT COUNT(*) FROM adm_record_stream WHERE device_code = ?", code));

        DeviceBean again = newIpc("dm-again-" + System.nanoTime());
        again.setIp(bean.getIp());
        ValidationException e = assertThrows(ValidationException.class, () -> deviceManagerService.addDeviceWithChannelInfo(again, null));
        assertEquals(ErrorCode.DUPLICATE_IP_AND_PORT, e.getMessage());
        assertEquals("validationError_ip", e.getErrMsgContainerId());
    }

    @Test
    void updateRenamesTheDeviceAndKeepsItsChannels() {
        DeviceBean bean = added("dm-upd-" + System.nanoTime());
        DeviceBean stored = deviceManagerService.findById(bean.getId());
        assertEquals(2, stored.getEncoderUnits().get(0).getChannels().size());
        stored.setEdit(true);
        stored.setName(bean.getName() + "-renamed");
        deviceManagerService.updateDevice(stored);
        assertEquals(bean.getName() + "-renamed",
                jdbc.queryForObject("SELECT device_name FROM adm_dev WHERE device_code = ?", String.class, bean.getCode()));
        assertEquals(2, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", bean.getCode()));
    }

    @Test
    void deleteIsRefusedWhileAnAlarmPlanUsesTheDeviceThenRemovesItsRows() {
        DeviceBean bean = added("dm-del-" + System.nanoTime());
        String code = bean.getCode();
        jdbc.update("INSERT INTO adm_alarm_source (plan_id, node_code, alarm_type) VALUES (1, ?, 1)", code + "$1$0$0");
        DeviceUsageBean usage = deviceManagerService.deleteDeviceById(bean.getId());
        assertNotNull(usage);
        assertTrue(usage.isUsed());
        assertEquals(1, usage.getAlarmPlans().size());
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", code));

        jdbc.update("DELETE FROM adm_alarm_source WHERE node_code LIKE ?", code + "$%");
        assertNull(deviceManagerService.deleteDeviceById(bean.getId()));
        for (String table : new String[]{"adm_dev", "adm_dev_encoder_unit", "adm_dev_encoder_chn", "adm_dev_alarmin_chn",
                "adm_dev_alarmout_chn", "adm_dev_timezone", "adm_collection_chn_org", "adm_record_stream"}) {
            assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE device_code = ?", code), table);
        }
    }

    @Test
    void forceDeleteRemovesTheDeviceFromTheDatabaseAndTheCache() {
        DeviceBean bean = added("dm-force-" + System.nanoTime());
        jdbc.update("INSERT INTO adm_alarm_source (plan_id, node_code, alarm_type) VALUES (1, ?, 1)", bean.getCode());
        deviceManagerService.initDeviceCache();
        assertNotNull(deviceCacheService.getDeviceInfo(bean.getCode()));

        deviceManagerService.deleteDeviceForce(deviceManagerService.findById(bean.getId()), DeviceDeleteReasonEnum.DELETE);
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", bean.getCode()));
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", bean.getCode()));
        assertNull(deviceCacheService.getDeviceInfo(bean.getCode()));
        jdbc.update("DELETE FROM adm_alarm_source WHERE node_code = ?", bean.getCode());
    }

    @Test
    void statusUpdatesByServerTypeAndDomainReachDevicesAndEncoderChannels() {
        DeviceBean bean = added("dm-status-" + System.nanoTime());
        String code = bean.getCode();
        String status = "SELECT status FROM adm_dev WHERE device_code = ?";
        String channels = "SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ? AND status = ?";

        deviceManagerService.updateDeviceStatus("video#local", 1, Collections.singletonList(DeviceCategory.ENCODER_DEVICE));
        assertEquals(1, count(status, code));
        assertEquals(2, count(channels, code, 1));

        deviceManagerService.updateDeviceStatusByDeviceType("video#local", 0, Collections.singletonList(DeviceType.IPC));
        assertEquals(0, count(status, code));
        assertEquals(2, count(channels, code, 0));

        long domainId = ThreadLocalRandom.current().nextLong(100000, 900000);
        jdbc.update("UPDATE adm_dev SET domain_id = ? WHERE device_code = ?", domainId, code);
        deviceManagerService.updateDeviceStatus(domainId, 1, 0);
        assertEquals(1, count(status, code));
        assertEquals(2, count(channels, code, 1));

        deviceManagerService.updateAllDeviceStatus(0);
        assertEquals(0, count(status, code));
    }

    @Test
    void initDeviceCachePutsEveryDeviceWithItsEncoderChannels() {
        DeviceBean bean = added("dm-cache-" + System.nanoTime());
        deviceManagerService.initDeviceCache();
        DeviceInfo info = deviceCacheService.getDeviceInfo(bean.getCode());
        assertNotNull(info);
        assertEquals(bean.getName(), info.getName());
        assertEquals(2, info.getUnits().get(0).getChannels().size());
    }

    @Test
    void ipRangeAddsOneDeviceWithChannelsPerAddress() {
        DeviceBean bean = newIpc("dm-range-" + System.nanoTime());
        String prefix = "10.79." + ThreadLocalRandom.current().nextInt(1, 250);
        bean.setAddType("ipScope");
        bean.setStartIp(prefix + ".10");
        bean.setEndIp(prefix + ".12");
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        assertEquals(3, bean.getDeviceCodes().size());
        for (String code : bean.getDeviceCodes()) {
            assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND device_ip LIKE ?", code, prefix + ".%"));
            assertEquals(2, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", code));
            assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_timezone WHERE device_code = ?", code));
        }
    }

    @Test
    void theSameRegisterCodeIsRefused() {
        String registerCode = "REG" + System.nanoTime();
        DeviceBean bean = newIpc("dm-reg-" + System.nanoTime());
        bean.setAddType("regist");
        bean.setLoginType("2");
        bean.setRegistDeviceCode(registerCode);
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE register_device_code = ?", registerCode));

        DeviceBean again = newIpc("dm-reg2-" + System.nanoTime());
        again.setAddType("regist");
        again.setLoginType("2");
        again.setRegistDeviceCode(registerCode);
        ValidationException e = assertThrows(ValidationException.class, () -> deviceManagerService.addDeviceWithChannelInfo(again, null));
        assertEquals(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE, e.getMessage());
    }

    @Test
    void lookupsByCode() {
        DeviceBean one = added("lookup-a-" + System.nanoTime());
        DeviceBean two = added("lookup-b-" + System.nanoTime());
        assertEquals(one.getName(), deviceManagerService.getDeviceByDeviceCode(one.getCode()).getName());
        assertNull(deviceManagerService.getDeviceByDeviceCode("no-such-" + System.nanoTime()));
        assertEquals(2, deviceManagerService.getDeviceByCode(one.getCode() + "," + two.getCode()).size());
        assertEquals(2, deviceManagerService.findDeviceByCodes(Arrays.asList(one.getCode(), two.getCode())).size());
        assertEquals(two.getIp(), deviceManagerService.getDeviceMapByCode(Arrays.asList(one.getCode(), two.getCode()))
                .get(two.getCode()).getDeviceIp());
    }

    @Test
    void countsOfDevicesAndChannels() {
        long devices = deviceManagerService.countDevices(DeviceCategory.ENCODER_DEVICE);
        long channels = deviceManagerService.countChannels(DeviceCategory.ENCODER_DEVICE, UnitType.Encoder);
        long tcpChannels = deviceManagerService.countChannels(UnitType.Encoder, LoginType.TCP);
        added("count-" + System.nanoTime());
        assertEquals(devices + 1, deviceManagerService.countDevices(DeviceCategory.ENCODER_DEVICE));
        assertEquals(channels + 2, deviceManagerService.countChannels(DeviceCategory.ENCODER_DEVICE, UnitType.Encoder));
        assertEquals(tcpChannels + 2, deviceManagerService.countChannels(UnitType.Encoder, LoginType.TCP));
        assertEquals(0, deviceManagerService.countDevices(null));
    }
}
