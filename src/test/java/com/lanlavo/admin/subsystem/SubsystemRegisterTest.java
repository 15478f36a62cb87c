/*
 * Checks the registration of the energy subsystem through
 * SubsystemRegisterService.subsystemRegister, against the seeded row and the cache that the start
 * makes. Each request is built by request(), so a test changes only the field it is about. The
 * expected outcome is read from the thrown return code, the returned token, the nginx upstream
 * servers, and the SubsystemBean cached under the plugin cache name plus the energy code. The
 * static setup writes the platform protocol version file before any test runs, and the protocol
 * test depends on it.
 */
package com.lanlavo.admin.subsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemBean;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegister;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegisterResult;
import com.lanlavo.admin.biz.subsystem.service.SubsystemRegisterService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.constants.SubsystemEnum;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.NginxUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * A subsystem (plugin) registers with its access key and the signature of its timestamp, from the row schema.sql seeds
 * and the cache the start makes: refused for an unknown key or a wrong signature, else its route is added, its cache
 * updated and the A/T token returned.
 */
class SubsystemRegisterTest extends LanlavoTestBase {

    @Resource
    private SubsystemRegisterService subsystemRegisterService;

    @Resource
    private BaseCache baseCache;

    /**
     * Runs once before all tests and writes version 1.2, so the default 1.1 of request() is
     * accepted while the 1.3 of the last test is newer.
     */
    @BeforeAll
    static void installedProtocolVersions() throws Exception {
        // the installed platform's plugin protocol versions (/opt/dss/Plugins on Linux)
        Path file = Paths.get("/opt/dss/Plugins/version_plugin_protocol.txt");
        // Files.write does not create missing parent directories, so they are made first; this is
        // a no-op when they already exist.
        Files.createDirectories(file.getParent());
        // The default open options create or truncate, so each run replaces the file with this
        // single line.
        Files.write(file, List.of("energy_protocol_version=1.2"));
    }

    /**
     * Signs the current timestamp with the given secret, which travels only inside the signature,
     * so a wrong secret changes nothing but that one field.
     */
    private SubsystemRegister request(String accessKey, String secret, String ip) {
        SubsystemRegister register = new SubsystemRegister();
        register.setAccessKey(accessKey);
        register.setTimestamp(System.currentTimeMillis());
        // The long is turned into its decimal text before hashing, e.g. 1700000000000 becomes
        // "1700000000000".
        register.setSignature(EncryptionUtils.encryptBySha256(register.getTimestamp() + "", secret));
        register.setIp(ip);
        register.setHttpPort("18801");
        register.setHttpsPort("18802");
        register.setVersion("V1.0.3");
        register.setProtocolVersion("1.1");
        return register;
    }

    private SubsystemBean cache() {
        return baseCache.get(CacheName.SUBSYSTEM_PLUGIN.getName() + SubsystemEnum.ENERGY.getCode(), SubsystemBean.class);
    }

    private SubsystemRegisterResult address(String ip) {
        // orElseThrow fails the test with NoSuchElementException when the cache holds no address
        // entry for the IP, instead of returning null.
        return cache().getAddressSet().stream().filter(r -> ip.equals(r.getIp())).findFirst().orElseThrow();
    }

    @Test
    void afterTheStartAWrongSignatureIsRefusedAndTheRightOneAccepted() {
        // the start routes the subsystem to this server, its secure route to the HTTPS connector
        assertTrue(NginxUtils.readServers("energy_ssl").contains("127.0.0.1:" + GlobalParamUtil.getTomcatHttpsPort()));
        // the seeded energy row (access key and secret "energy") and its cache, both made by the start
        BusinessException e = assertThrows(BusinessException.class, () -> subsystemRegisterService.subsystemRegister(
                request("energy", "not-the-secret", HotDataConsts.WEB_CENTER_IP)));
        // A refused signature leaves the subsystem unregistered and the address result at "0", as
        // the next two checks show.
        assertEquals(ReturnCode.INCORRECT_SIGNATURE_IN_PARAMETER, e.getReturnCode());
        assertEquals("0", cache().getRegistered());
        assertEquals("0", address(HotDataConsts.WEB_CENTER_IP).getResult());

        SubsystemRegister reply = subsystemRegisterService.subsystemRegister(
                request("energy", "energy", HotDataConsts.WEB_CENTER_IP));

        // A successful register returns the A/T token, adds both ports to the nginx upstreams and
        // marks the cache and the address result "1".
        assertEquals(AtToken.AT_TOKEN, reply.getToken());
        assertTrue(NginxUtils.readServers("energy").contains(HotDataConsts.WEB_CENTER_IP + ":18801"));
        assertTrue(NginxUtils.readServers("energy_ssl").contains(HotDataConsts.WEB_CENTER_IP + ":18802"));
        SubsystemBean cached = cache();
        assertEquals("1", cached.getRegistered());
        assertEquals("V1.0.3", cached.getVersion());
        assertEquals("1", address(HotDataConsts.WEB_CENTER_IP).getResult());
    }

    @Test
    void anUnknownAccessKeyIsRefused() {
        BusinessException e = assertThrows(BusinessException.class, () -> subsystemRegisterService.subsystemRegister(
                request("AK-unknown-" + System.nanoTime(), "energy", HotDataConsts.WEB_CENTER_IP)));
        assertEquals(ReturnCode.PLUGIN_ACCESSKEY_NOT_EXISTS, e.getReturnCode());
    }

    @Test
    void aServerThatIsNotEnabledIsRefusedAndListedByTheSubsystemsName() {
        // The last octet is varied per run so the address is an unknown server; for example,
        // nanoTime 1234567 gives 67 + 1 = 68.
        String ip = "10.99.0." + (System.nanoTime() % 200 + 1);
        BusinessException e = assertThrows(BusinessException.class, () -> subsystemRegisterService.subsystemRegister(
                request("energy", "energy", ip)));
        assertEquals(ReturnCode.SERVER_ENABLE_NOT_OPEN, e.getReturnCode());
        // the failed registers in the user's language
        MockHttpServletRequest chinese = new MockHttpServletRequest();
        // The failed-record names are read in the locale of the current request, so a Chinese
        // request is bound for the lookup.
        chinese.addPreferredLocale(Locale.SIMPLIFIED_CHINESE);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(chinese));
        try {
            assertTrue(subsystemRegisterService.getSubsystemRegisterFailedRecord().stream()
                    .anyMatch(r -> ip.equals(r.getSubsystemIp()) && "节能".equals(r.getSubsystemName())));
        } finally {
            // Unbinding in finally keeps the Chinese request from leaking into other tests, even
            // when the assertion fails.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void aNewerProtocolThanThePlatformsIsRefused() {
        SubsystemRegister register = request("energy", "energy", HotDataConsts.WEB_CENTER_IP);
        // 1.3 is newer than the 1.2 written in the setup, so the service refuses the plugin as not
        // matching.
        register.setProtocolVersion("1.3");
        BusinessException e = assertThrows(BusinessException.class, () -> subsystemRegisterService.subsystemRegister(register));
        assertEquals(ReturnCode.SERVER_PLUGIN_NOT_MATCH, e.getReturnCode());
    }
}
