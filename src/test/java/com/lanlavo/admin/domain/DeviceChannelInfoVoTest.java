/*
 * Builds a domain on a DomainPlatformStub, waits for the sync to store its devices, then reads one
 * channel and the statuses from DeviceCacheService to build the VO and convert it back to a bean.
 * A second test builds a virtual channel's VO without any domain and checks how its video source
 * is coded.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.restapi.api.v1s0.vo.tree.DeviceChannelInfoVo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The channel of a domain's device, as the device cache holds it after the sync, answered as a
 * DeviceChannelInfoVo (code, status, domain, capability as a number, place), and turned back into a channel bean.
 */
class DeviceChannelInfoVoTest extends DomainTestSupport {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DomainService domainService;

    @Test
    void channelOfADomainDeviceAsTheTreeAnswersIt() throws Exception {
        // The NVR's second channel (index 1) is given a capability string and coordinates before
        // the stub serves it, so the sync stores them.
        JSONObject nvr = device("nvr1", "001001", 1, 2);
        JSONObject channel = nvr.getJSONArray("channels").getJSONObject(1);
        channel.put("capability", "11000001");
        channel.put("gpsX", 120.5);
        channel.put("gpsY", 30.25);
        // The stub serves the NVR and an IPC; the domain is inserted with the stub's port, so the
        // sync reads from this stub.
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-vo", nvr, device("ipc1", "001", 0, 1)))) {
            long domainId = insertDomain(platform.port, "pw-vo", 1);
            try {
                // Creating the domain's service starts the sync; devices appear asynchronously,
                // which is why the test waits for both rows.
                DomainServiceFactory.createService(domainService.findById(domainId));
                waitUntil("devices stored", () -> Integer.valueOf(2).equals(
                        queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", domainId)));

                // Synced codes carry the domain id and an underscore before the platform's code;
                // the channel id adds $-separated fields ending in channel number 1.
                String channelId = domainId + "_nvr1$1$0$1";
                DeviceInfo device = deviceCacheService.getDeviceInfo(domainId + "_nvr1");
                DeviceChannelInfo channelInfo = device.getDeviceUnitInfoByUnitType(1).getChannels().stream()
                        .filter(c -> channelId.equals(c.getChannelId())).findFirst().get();
                // Statuses are fetched for both the channel and its device, because the VO may
                // take its status from either.
                Map<String, DeviceChannelStatus> statuses = deviceCacheService.getDeviceChannelStatusMapByCodes(
                        List.of(channelId, domainId + "_nvr1"));

                // With true, the status comes from the channel's own entry in the map.
                DeviceChannelInfoVo vo = new DeviceChannelInfoVo(channelInfo, statuses, true);
                assertEquals(channelId, vo.getChannelCode());
                assertEquals("nvr1 channel 1", vo.getChannelName());
                assertEquals(1, vo.getChannelSeq());
                assertEquals("1", vo.getStatus());
                assertEquals(String.valueOf(domainId), vo.getDomainId());
                // The eight-character capability string set above is answered as the number 131.
                assertEquals("131", vo.getCapability());
                assertEquals("120.5", vo.getGpsX());
                assertEquals("30.25", vo.getGpsY());

                // the channel back as a bean: the intelligent capabilities of the lower platform are not kept
                EncoderChannel bean = (EncoderChannel) vo.getChannelBean(domainId, domainId + "_nvr1", 0, EncoderChannel.class);
                assertEquals("00000000", bean.getCapability());
                assertEquals(Long.valueOf(domainId), bean.getDomainId());
                assertEquals(domainId + "_nvr1", bean.getDeviceCode());
                assertEquals(Integer.valueOf(1), bean.getSeq());
                assertEquals(Double.valueOf(120.5), bean.getGpsX());
                assertEquals(Integer.valueOf(1), bean.getOnlineStatus());

                // with the device's status when the channels do not report their own
                DeviceChannelInfoVo byDevice = new DeviceChannelInfoVo(channelInfo, statuses, false);
                assertEquals("1", byDevice.getStatus());
            } finally {
                // Destroyed in finally so the domain's service does not outlive the test, even
                // when an assertion fails.
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }

    @Test
    void aVirtualChannelsVideoSourceIsCodedForTheDomain() {
        DeviceChannelInfo channelInfo = new DeviceChannelInfo();
        // A channel of the virtual device vir1 in domain 7; its video source names a device
        // without any domain prefix.
        channelInfo.setChannelId("7_vir1$11$0$0");
        channelInfo.setChannelSeq(0);
        channelInfo.setChannelName("virtual");
        channelInfo.setVideoSource("ipc9$1$0$3");
        channelInfo.setCapability("1");
        DeviceChannelInfoVo vo = new DeviceChannelInfoVo(channelInfo);
        VirtualChannel bean = (VirtualChannel) vo.getChannelBean(7, "7_vir1", 0, VirtualChannel.class);
        // getChannelBean prefixes the video source with the domain id passed in: 7 gives
        // 7_ipc9$1$0$3.
        assertEquals("7_ipc9$1$0$3", bean.getVideoSource());
        assertEquals("virtual", bean.getName());
    }
}
