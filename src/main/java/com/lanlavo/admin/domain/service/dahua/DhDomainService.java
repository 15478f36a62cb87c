/*
 * Runs one daemon thread per domain that logs in to a lower platform and reports the domain online
 * or offline to DomainHandler. After each login it queues a full sync (handleAll) on the domain
 * thread pool, then long-polls the platform's event endpoint and routes each pushed message by its
 * method. start creates the thread; unauthorize ends the loop, interrupts the thread and logs out
 * when a token is held. The token field is shared between the poll thread and the callers of the
 * fetch methods, which all go through the base class's request and so send whatever token is
 * current.
 */
package com.lanlavo.admin.domain.service.dahua;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.domain.enums.DomainOfflineReasonEnum;
import com.lanlavo.admin.domain.handler.DomainHandler;
import com.lanlavo.admin.domain.protocol.DomainMqMessage;
import com.lanlavo.admin.domain.protocol.response.DomainOrgInfo;
import com.lanlavo.admin.domain.protocol.response.GeneralMessageResponse;
import com.lanlavo.admin.domain.protocol.response.dahua.DhDomainDeviceInfo;
import com.lanlavo.admin.domain.protocol.response.deal.DhDomainResponseInfo;
import com.lanlavo.admin.domain.service.AbstractDomainService;
import com.lanlavo.admin.restapi.api.v1s0.vo.PlaybackFileVo;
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

import org.springframework.util.DigestUtils;

/**
 * The connection to a lower platform of this kind (cascade type 1) over its REST interface: login (user name and
 * the MD5 of the password; replies 1001 wrong user or password, 1002 user locked, 1003 licence full, 1004 token
 * no longer valid), organisations, devices, statuses, playback, and its pushed messages read by a long poll: the
 * alarms (vms.alarm) go on to the alarm topic, the others to the domain handler's queue.
 */
public class DhDomainService extends AbstractDomainService {

    /**
     * Pushed messages with this method go to handleAlarm instead of the domain message queue.
     */
    private static final String ALARM_METHOD = "vms.alarm";

    private static final int CODE_USER_PASS_ERROR = 1001;

    private static final int CODE_USER_FORBIDDEN = 1002;

    private static final int CODE_LICENSE_LIMIT = 1003;

    /**
     * A poll reply with this code drops the token, so the next pass logs in again without counting
     * as a connection failure.
     */
    private static final int CODE_TOKEN_INVALID = 1004;

    /**
     * Set by start; unauthorize interrupts it only if start has run.
     */
    private Thread thread;

    public DhDomainService(long domainId, String ip, int port, String userName, String password, String orgCode) {
        super(1, domainId, ip, port, userName, password, orgCode);
    }

    @Override
    public void start() {
        // Set before the thread starts so that the loop's first check sees true.
        running = true;
        thread = new Thread(this::run, "domain-" + domainId);
        // Daemon, so this thread does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void unauthorize() {
        // Clearing running first makes the loop exit after its current request; the interrupt ends
        // a reconnect sleep at once.
        running = false;
        if (null != thread) {
            thread.interrupt();
        }
        // Without a token there is no session to close.
        if (null == token) {
            return;
        }
        try {
            // The logout still carries the token, because request adds the header only while token
            // is non-null; the token is cleared afterwards.
            request("POST", "/admin/API/accounts/unauthorize", null, Object.class);
        } catch (IOException e) {
            logger.error(String.format("domain(%s) logout failed: %s", domainId, e.getMessage()));
        }
        // Cleared even when the logout failed, so isOffline reports true.
        token = null;
    }

    // 登录, 获取组织设备, 接收推送的消息
    private void run() {
        // Starts at -1 so the first failure is always reported; repeats of the same reason are
        // not, e.g. three refused passwords report once, and a following network error reports
        // again.
        int lastOfflineReason = -1;
        while (running) {
            try {
                if (null == token) {
                    int reason = login();
                    // A refused login waits the reconnect interval and tries again, without
                    // polling.
                    if (DomainOfflineReasonEnum.NORMAL.getCode() != reason) {
                        if (reason != lastOfflineReason) {
                            DomainHandler.getInstance().offline(domainId, reason);
                            lastOfflineReason = reason;
                        }
                        TimeUnit.SECONDS.sleep(getReconnectSeconds());
                        continue;
                    }
                    // Reset so that a later failure of any reason is reported again.
                    lastOfflineReason = DomainOfflineReasonEnum.NORMAL.getCode();
                    DomainHandler.getInstance().online(domainId);
                    // The sync runs on the pool, so polling starts without waiting for the fetch.
                    ThreadPoolUtils.DOMAIN_THREAD_POOL.submit(() -> DomainHandler.getInstance().handleAll(domainId));
                }
                // Each pass makes one long-poll request and then loops.
                pollMessages();
            } catch (InterruptedException e) {
                // Reached when the thread is interrupted during the reconnect sleep after a
                // refused login.
                return;
            } catch (Exception e) {
                logger.error(String.format("domain(%s) connection lost: %s", domainId, e.getMessage()));
                // Any other failure, whether in login, polling or parsing, drops the token so the
                // next pass logs in again.
                token = null;
                // A stop during a failing request exits without reporting the domain offline.
                if (!running) {
                    return;
                }
                // A network error is reported once per run of failures, not on every retry.
                if (DomainOfflineReasonEnum.NETWORK_ERROR.getCode() != lastOfflineReason) {
                    DomainHandler.getInstance().offline(domainId, DomainOfflineReasonEnum.NETWORK_ERROR.getCode());
                    lastOfflineReason = DomainOfflineReasonEnum.NETWORK_ERROR.getCode();
                }
                try {
                    TimeUnit.SECONDS.sleep(getReconnectSeconds());
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    // 登录, 返回下线原因 (NORMAL: 成功)
    private int login() throws IOException {
        Map<String, String> body = new HashMap<>();
        body.put("userName", userName);
        // The password is sent as the hex MD5 of its UTF-8 bytes; a null password is hashed as the
        // empty string.
        body.put("password", DigestUtils.md5DigestAsHex((null == password ? "" : password).getBytes(StandardCharsets.UTF_8)));
        DhDomainResponseInfo<Map<String, String>> response = request("POST", "/admin/API/accounts/authorize", body,
                new TypeToken<Map<String, String>>() {
                }.getType());
        if (!response.isError()) {
            // The token is read from the "token" key of the reply's data map.
            token = response.getData().get("token");
            logger.info(String.format("domain(%s) logged in at %s:%s", domainId, ip, port));
            return DomainOfflineReasonEnum.NORMAL.getCode();
        }
        logger.info(String.format("domain(%s) login refused: %s %s", domainId, response.getCode(), response.getDesc()));
        // Only 1002 and 1003 get their own reasons; any other error code, 1001 included, becomes
        // USER_PASS_ERROR.
        if (CODE_USER_FORBIDDEN == response.getCode()) {
            return DomainOfflineReasonEnum.USER_FORBIDDEN.getCode();
        }
        if (CODE_LICENSE_LIMIT == response.getCode()) {
            return DomainOfflineReasonEnum.EXCEEDS_LICENSE_LIMIT_LOGIN.getCode();
        }
        return DomainOfflineReasonEnum.USER_PASS_ERROR.getCode();
    }

    // 长轮询推送消息
    private void pollMessages() throws IOException {
        // The reply's data maps "messages" to a list of raw JSON strings.
        DhDomainResponseInfo<Map<String, List<String>>> response = request("GET", "/admin/API/events?wait=1", null,
                new TypeToken<Map<String, List<String>>>() {
                }.getType());
        // Checked before isError, because 1004 is also a non-zero code and would otherwise be
        // thrown as a failure.
        if (CODE_TOKEN_INVALID == response.getCode()) {
            token = null;
            return;
        }
        if (response.isError()) {
            throw new IOException(String.format("events: %s %s", response.getCode(), response.getDesc()));
        }
        List<String> messages = response.getData().get("messages");
        // A reply without messages routes nothing, and the loop polls again.
        if (null == messages) {
            return;
        }
        for (String message : messages) {
            // Each message is parsed only to read its method; the raw text is what gets passed on.
            GeneralMessageResponse<?> msg = gson.fromJson(message, GeneralMessageResponse.class);
            if (ALARM_METHOD.equals(msg.getMethod())) {
                DomainHandler.getInstance().handleAlarm(domainId, message);
            } else {
                DomainHandler.getInstance().sendMessage(new DomainMqMessage(domainId, message));
            }
        }
    }

    @Override
    public List<Organization> getOrgsInfo() throws Exception {
        // Organisations arrive under the "orgs" key, and each is converted with its code prefixed
        // for this domain.
        Map<String, List<DomainOrgInfo>> data = requestData("GET", "/admin/API/tree/orgs", null,
                new TypeToken<Map<String, List<DomainOrgInfo>>>() {
                }.getType());
        List<Organization> orgs = new ArrayList<>();
        for (DomainOrgInfo orgInfo : data.get("orgs")) {
            orgs.add(orgInfo.getPojo(domainId));
        }
        return orgs;
    }

    @Override
    public List<DeviceBean> getDevicesInfo(String orgCode) throws Exception {
        String path = "/admin/API/tree/devices";
        // A null orgCode asks for every device; otherwise the code is URL-encoded as a filter.
        if (null != orgCode) {
            path += "?orgCode=" + URLEncoder.encode(orgCode, StandardCharsets.UTF_8.name());
        }
        Map<String, List<DhDomainDeviceInfo>> data = requestData("GET", path, null,
                new TypeToken<Map<String, List<DhDomainDeviceInfo>>>() {
                }.getType());
        // The server list is fetched once per call, and each device then gets one server from it;
        // with no server available, the server code is null.
        List<String> serverCodes = DomainHandler.getInstance().getAvailableServerCodes();
        List<DeviceBean> devices = new ArrayList<>();
        for (DhDomainDeviceInfo deviceInfo : data.get("devices")) {
            devices.add(deviceInfo.getDeviceBean(domainId,
                    serverCodes.isEmpty() ? null : DomainHandler.getInstance().getOneAvailableServerForDevice(serverCodes)));
        }
        return devices;
    }

    @Override
    public List<DeviceStatusVo> getDeviceStatusByDevicecodes(List<String> deviceCodes) throws Exception {
        Map<String, List<String>> body = new HashMap<>();
        body.put("deviceCodes", deviceCodes);
        // Codes are sent as they are on the platform, and the statuses come back under "devices".
        Map<String, List<DeviceStatusVo>> data = requestData("POST", "/admin/API/devices/status", body,
                new TypeToken<Map<String, List<DeviceStatusVo>>>() {
                }.getType());
        return data.get("devices");
    }

    @Override
    public Object startPlaybackByFile(PlaybackXo xo) {
        return playback("/admin/API/SS/Playback/StartPlaybackByFile", xo);
    }

    @Override
    public Object startPlaybackByTime(PlaybackXo xo) {
        return playback("/admin/API/SS/Playback/StartPlaybackByTime", xo);
    }

    /**
     * The reply is returned even when its code is an error, so callers must check isError; an I/O
     * failure gives null instead.
     */
    private DhDomainResponseInfo<PlaybackFileVo> playback(String path, PlaybackXo xo) {
        try {
            return request("POST", path, xo, PlaybackFileVo.class);
        } catch (IOException e) {
            logger.error(String.format("domain(%s) playback failed: %s", domainId, e.getMessage()));
            return null;
        }
    }
}
