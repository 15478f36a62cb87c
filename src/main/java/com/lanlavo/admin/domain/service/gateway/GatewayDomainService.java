/*
 * Runs one daemon thread per gateway domain that logs in with the plain password, reports the
 * domain online and queues a full sync on the domain thread pool. It then repeatedly polls the
 * subscribe endpoint and hands message and alarm batches to DomainHandler. Fetches go through the
 * base class's request with the current token. Playback calls never reach the network and return
 * an error reply built locally.
 */
package com.lanlavo.admin.domain.service.gateway;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.domain.enums.DomainOfflineReasonEnum;
import com.lanlavo.admin.domain.handler.DomainHandler;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceInfo;
import com.lanlavo.admin.domain.protocol.response.DomainOrgInfo;
import com.lanlavo.admin.domain.protocol.response.deal.DhDomainResponseInfo;
import com.lanlavo.admin.domain.service.AbstractDomainService;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.api.v1s1.device.vo.DeviceStatusVo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The connection to a gateway domain (cascade type 2): login, its organisations, the devices of each
 * organisation, and the subscribed messages and alarms it hands out in batches; it plays back nothing.
 */
public class GatewayDomainService extends AbstractDomainService {

    /**
     * Set by start; unauthorize interrupts it only if start has run.
     */
    private Thread thread;

    public GatewayDomainService(long domainId, String ip, int port, String userName, String password, String orgCode) {
        super(2, domainId, ip, port, userName, password, orgCode);
    }

    @Override
    public void start() {
        running = true;
        thread = new Thread(this::run, "domain-gateway-" + domainId);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void unauthorize() {
        // No logout request is sent; dropping the token is all that ends the session here.
        running = false;
        if (null != thread) {
            thread.interrupt();
        }
        token = null;
    }

    private void run() {
        while (running) {
            try {
                if (null == token) {
                    Map<String, String> body = new HashMap<>();
                    body.put("userName", userName);
                    // Sent as given, unlike DhDomainService, which sends the MD5 of the password.
                    body.put("password", password);
                    DhDomainResponseInfo<Map<String, String>> response = request("POST", "/gateway/API/login", body,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    // Any refused login is reported as USER_PASS_ERROR on every attempt; unlike
                    // DhDomainService, repeats are not suppressed.
                    if (response.isError()) {
                        DomainHandler.getInstance().offline(domainId, DomainOfflineReasonEnum.USER_PASS_ERROR.getCode());
                        TimeUnit.SECONDS.sleep(getReconnectSeconds());
                        continue;
                    }
                    token = response.getData().get("token");
                    DomainHandler.getInstance().online(domainId);
                    // A full sync is queued after each login, so that changes missed while offline
                    // are picked up.
                    ThreadPoolUtils.DOMAIN_THREAD_POOL.submit(() -> DomainHandler.getInstance().handleAll(domainId));
                }
                // requestData throws on any error code, so an expired token falls into the catch
                // branch and leads to a new login.
                Map<String, List<String>> data = requestData("GET", "/gateway/API/subscribe?wait=1", null,
                        new TypeToken<Map<String, List<String>>>() {
                        }.getType());
                // Messages are handed over as a whole batch; a missing or empty list is skipped.
                if (null != data.get("messages") && !data.get("messages").isEmpty()) {
                    DomainHandler.getInstance().handleSubscribeOrgAndDevice(domainId, data.get("messages"));
                }
                if (null != data.get("alarms") && !data.get("alarms").isEmpty()) {
                    DomainHandler.getInstance().handleAlarm(domainId, data.get("alarms"));
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                logger.error(String.format("gateway domain(%s) connection lost: %s", domainId, e.getMessage()));
                // Dropping the token makes the next pass log in again.
                token = null;
                if (!running) {
                    return;
                }
                // Reported on every failure, with no check against the previous reason.
                DomainHandler.getInstance().offline(domainId, DomainOfflineReasonEnum.NETWORK_ERROR.getCode());
                try {
                    TimeUnit.SECONDS.sleep(getReconnectSeconds());
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    @Override
    public List<Organization> getOrgsInfo() throws Exception {
        Map<String, List<DomainOrgInfo>> data = requestData("GET", "/gateway/API/orgs", null,
                new TypeToken<Map<String, List<DomainOrgInfo>>>() {
                }.getType());
        List<Organization> orgs = new ArrayList<>();
        for (DomainOrgInfo orgInfo : data.get("orgs")) {
            orgs.add(orgInfo.getPojo(domainId));
        }
        return orgs;
    }

    /** the devices of the gateway's organisation (code as there), of the keyword when it is given */
    public List<DomainDeviceInfo> getDomainDeviceInfos(String orgCode, String keyword) throws Exception {
        // orgCode must not be null here, because it is encoded without a check.
        String path = "/gateway/API/devices?orgCode=" + URLEncoder.encode(orgCode, StandardCharsets.UTF_8.name());
        if (null != keyword) {
            path += "&keyword=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8.name());
        }
        Map<String, List<DomainDeviceInfo>> data = requestData("GET", path, null,
                new TypeToken<Map<String, List<DomainDeviceInfo>>>() {
                }.getType());
        // Codes are as on the gateway, not prefixed for the domain.
        return data.get("devices");
    }

    @Override
    public List<DeviceBean> getDevicesInfo(String orgCode) throws Exception {
        List<DeviceBean> devices = new ArrayList<>();
        // Passes no keyword, so every device of the organisation is fetched; unlike
        // DhDomainService, no server code is set and 0 GPS values are kept.
        for (DomainDeviceInfo deviceInfo : getDomainDeviceInfos(orgCode, null)) {
            devices.add(deviceInfo.getBean(domainId));
        }
        return devices;
    }

    @Override
    public List<DeviceStatusVo> getDeviceStatusByDevicecodes(List<String> deviceCodes) throws Exception {
        Map<String, List<String>> body = new HashMap<>();
        body.put("deviceCodes", deviceCodes);
        Map<String, List<DeviceStatusVo>> data = requestData("POST", "/gateway/API/devices/status", body,
                new TypeToken<Map<String, List<DeviceStatusVo>>>() {
                }.getType());
        return data.get("devices");
    }

    @Override
    public Object startPlaybackByFile(PlaybackXo xo) {
        return notSupported();
    }

    @Override
    public Object startPlaybackByTime(PlaybackXo xo) {
        return notSupported();
    }

    /**
     * Code -1 makes isError true, so callers handle it like a failed platform reply.
     */
    private DhDomainResponseInfo<Object> notSupported() {
        DhDomainResponseInfo<Object> response = new DhDomainResponseInfo<>();
        response.setCode(-1);
        response.setDesc("playback is not supported by a gateway domain");
        return response;
    }
}
