package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.exception.DeleteChannelsInUseException;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The parking part answers what uses a device: an ITC camera on a lot's lane (lot made over REST) is not deleted, nor
 * loses the lane's channel in an update, the lot named; a camera of no lot is deleted, an unused channel goes.
 */
class ParkingLotDeviceUsageTest extends LanlavoTestBase {

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Looks the device up by code, then loads the full bean by its id.
     */
    private DeviceBean device(String code) {
        return deviceManagerService.findById(jdbc.queryForObject("SELECT id FROM adm_dev WHERE device_code = ?", Long.class, code));
    }

    @Test
    void aLaneCameraIsKeptWithItsChannelOthersGo() throws Exception {
        // A nanoTime suffix keeps device codes and the lot name unique per run.
        String n = String.valueOf(System.nanoTime());
        String lane = "itcu" + n;
        String lot = "usage" + n;
        ParkingLotTest.laneLot(port, lot, 10, 10, lane + "$1$0$0", null);
        // A camera in use is not deleted. The usage returned names the lots using it.
        DeviceUsageBean usage = deviceManagerService.deleteDeviceById(device(lane).getId());
        assertEquals(Collections.singletonList(lot), usage.getParkingLots());
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", lane));

        String free = "itcf" + n;
        ParkingLotTest.cameras(free + "$1$0$0");
        // A camera of no lot yields no usage (null) and is deleted.
        assertNull(deviceManagerService.deleteDeviceById(device(free).getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", free));

        // the lane camera with a time zone and a second channel: losing that one is saved, losing the lane's is refused
        jdbc.update("INSERT INTO adm_dev_timezone (device_code, timezone_id, timezone_offset, enable_dst) VALUES (?, 8, '+01:00', 0)", lane);
        // Two channels now: the lane's seq 0 and a new seq 1, with the unit's count raised to
        // match.
        jdbc.update("UPDATE adm_dev_encoder_unit SET channel_count = 2 WHERE device_code = ?", lane);
        jdbc.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) VALUES (?, 1, 0, 1, 'c1')", lane);
        DeviceBean bean = device(lane);
        bean.setEdit(true);
        // Drops only seq 1. The lane's seq 0 stays, so this update is allowed.
        bean.getEncoderUnits().get(0).getChannels().removeIf(c -> c.getSeq() == 1);
        deviceManagerService.updateDevice(bean);
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", lane));
        DeviceBean again = device(lane);
        again.setEdit(true);
        again.getEncoderUnits().get(0).getChannels().clear();
        // Clearing every channel drops seq 0 as well. The refusal's message is the usage as JSON.
        DeleteChannelsInUseException refused = assertThrows(DeleteChannelsInUseException.class, () -> deviceManagerService.updateDevice(again));
        assertEquals(Collections.singletonList(lot), JSON.parseObject(refused.getMessage(), DeviceUsageBean.class).getParkingLots());
        // The refused update removed nothing.
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", lane));
    }
}
