/*
 * Tests the device manager's probe-backed calls: reset info, password reset, auth export and
 * import, and channel discovery. Each test starts a StandIn process at the configured probe URL,
 * loaded with one device's credentials or channels. Where the call changes the device, the test
 * reads the device back from /soso/devices to confirm the result. Auth export needs no process and
 * only checks the XML the service builds.
 */
package com.lanlavo.admin.biz.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.DeviceChannelInfo;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.commucation.server.StandIn;
import com.lanlavo.admin.restapi.common.exception.SosoException;
import com.lanlavo.commons.exception.ValidationException;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Password reset and auth import/export through the SOSO probe (stand-in stubs/soso.py).
 */
class DeviceSosoProbeTest extends LanlavoTestBase {

    /** the device the first-commit calls ask the probe about */
    private static final String MAC = "14:a7:8b:5e:ec:01";

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Value("${lanlavo.soso.url}")
    private String sosoUrl;

    private StandIn soso(String user, String password, String securityCode) throws Exception {
        // The --device argument joins the device identifier, user, password and security code with
        // commas. Callers open the process in try-with-resources so it is closed afterwards.
        return new StandIn("soso", sosoUrl, "--device", MAC + "," + user + "," + password + "," + securityCode);
    }

    private JSONObject device(StandIn soso) throws Exception {
        // Assumes the process knows exactly the one device it was started with.
        return JSON.parseArray(soso.get("/soso/devices")).getJSONObject(0);
    }

    @Test
    void resetInfoOfTheProbesDevice() throws Exception {
        try (StandIn soso = soso("admin", "old", "C" + UUID.randomUUID().toString().substring(0, 8))) {
            // The device code passed in is random, so the result comes from the process's single
            // device. Run as "admin" the check succeeds; the "operator" user below gets
            // "soso.error.1002".
            assertTrue(deviceManagerService.getDeviceResetInfo("dev-" + UUID.randomUUID()).getResult());
        }
        try (StandIn soso = soso("operator", "old", "C1")) {
            ValidationException e = assertThrows(ValidationException.class,
                    () -> deviceManagerService.getDeviceResetInfo("dev-" + UUID.randomUUID()));
            assertEquals("soso.error.1002", e.getMessage());
        }
    }

    @Test
    void resetPasswordWithTheSecurityCode() throws Exception {
        String code = "C" + UUID.randomUUID().toString().substring(0, 8);
        try (StandIn soso = soso("admin", "old", code)) {
            ValidationException e = assertThrows(ValidationException.class,
                    () -> deviceManagerService.resetDevicePassword("", "wrong", "New12345"));
            assertEquals("soso.error.1003", e.getMessage());
            assertEquals("old", device(soso).getString("password"));

            deviceManagerService.resetDevicePassword("", code, "New12345");
            assertEquals("New12345", device(soso).getString("password"));
        }
    }

    @Test
    void exportedAuthInfoListsTheDevices() {
        String xml = deviceManagerService.exportAuthInfo("QR1,QR2");
        assertTrue(xml.contains("<rstinfo>"), xml);
        // Whitespace is stripped before matching, so line breaks and indentation in the XML do not
        // matter. Each comma-separated code becomes one device element.
        assertTrue(xml.replaceAll("\\s", "").contains("<devicelist><device>QR1</device><device>QR2</device></devicelist>"), xml);
    }

    @Test
    void importedAuthInfoResetsByTheLastCode() throws Exception {
        String code = "C" + UUID.randomUUID().toString().substring(0, 8);
        try (StandIn soso = soso("admin", "old", code)) {
            // The first device lists two codes, and only the last one matches the process's
            // security code. The second device has no code at all. The password still ends up as
            // "Imported1".
            deviceManagerService.importAuthInfo("<rstinfo><version>1</version><devicelist>"
                    + "<device><code>stale</code><code>" + code + "</code></device><device>QR-no-code</device>"
                    + "</devicelist></rstinfo>", "Imported1");
            assertEquals("Imported1", device(soso).getString("password"));
        }
    }

    @Test
    void channelsOfTheDeviceFromTheProbe() throws Exception {
        // nanoTime % 250 + 1 puts the third octet between 1 and 250.
        String ip = "10.78." + (System.nanoTime() % 250 + 1) + ".9";
        DeviceBean bean = new DeviceBean();
        bean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        bean.setAddType("ip");
        bean.setIp(ip);
        bean.setPort(37777);
        bean.setManufacturer("dahua2");
        bean.setLoginName("admin");
        bean.setLoginPass("secret");
        bean.setVideoServerCode("video#local");
        // The --channel-device argument gives the IP, port, user, password, type, model and
        // channel count. Channels are named after the model with a 1-based index, so the second
        // one is "IPC-HF-2".
        try (StandIn soso = new StandIn("soso", sosoUrl, "--channel-device", ip + ",37777,admin,secret,IPC,IPC-HF,2")) {
            DeviceChannelInfo info = deviceManagerService.getDeviceChannelInfoFromSoso(bean);
            assertEquals(DeviceType.IPC.getCodeStr(), info.getType());
            assertEquals(2, info.getEncoderChannels().size());
            assertEquals("IPC-HF-2", info.getEncoderChannels().get(1).getChannelName());

            bean.setLoginPass("wrong");
            // With a password the process does not accept, the call fails with code "1005".
            SosoException e = assertThrows(SosoException.class, () -> deviceManagerService.getDeviceChannelInfoFromSoso(bean));
            assertEquals("1005", e.getCode());
        }
    }
}
