package com.lanlavo.admin.domain.service;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.domain.protocol.response.deal.DhDomainResponseInfo;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.api.v1s1.device.vo.DeviceStatusVo;
import com.lanlavo.commons.util.SpringContextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.env.Environment;

/**
 * The connection to the platform of one cascaded domain: its address and login, its kind (cascadeType 1: a
 * platform of this kind, 2: a gateway), the organisations, devices and statuses it is asked for, and what its
 * pushed messages changed while the devices were being fetched (lock: those are applied after the fetch).
 */
public abstract class AbstractDomainService {

    protected static EnhancedLogger logger = EnhancedLogger.getCascadingLogger();

    protected final Gson gson = new Gson();

    /** 1: a platform of this kind, 2: a gateway */
    public int cascadeType;

    protected final long domainId;

    protected final String ip;

    protected final int port;

    protected final String userName;

    protected final String password;

    protected final String orgCode;

    protected volatile String token;

    protected volatile boolean running;

    private volatile boolean lock;

    /** devices modified by pushed messages while locked, by device code */
    private final Map<String, DeviceBean> deviceNotifyLock = new ConcurrentHashMap<>();

    /** codes deleted by pushed messages while locked, by message type (deleteDev, deleteOrg) */
    private final Map<String, List<String>> deleteNotifyLock = new ConcurrentHashMap<>();

    protected AbstractDomainService(int cascadeType, long domainId, String ip, int port, String userName,
            String password, String orgCode) {
        this.cascadeType = cascadeType;
        this.domainId = domainId;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.orgCode = orgCode;
    }

    /** starts the work with the platform: login, fetching, the pushed messages */
    public abstract void start();

    /** stops the work with the platform and logs out */
    public abstract void unauthorize();

    public boolean isOffline() {
        return null == token;
    }

    /** the organisations of the platform, codes prefixed for the domain */
    public abstract List<Organization> getOrgsInfo() throws Exception;

    /** the devices of the platform (of the organisation when it is given), codes prefixed for the domain */
    public abstract List<DeviceBean> getDevicesInfo(String orgCode) throws Exception;

    /** the statuses of the devices (codes as on the platform) and of their channels */
    public abstract List<DeviceStatusVo> getDeviceStatusByDevicecodes(List<String> deviceCodes) throws Exception;

    /** asks the domain's platform to play the file; its reply (DhDomainResponseInfo of PlaybackFileVo) */
    public abstract Object startPlaybackByFile(PlaybackXo xo);

    /** asks the domain's platform to play the time span; its reply (DhDomainResponseInfo of PlaybackFileVo) */
    public abstract Object startPlaybackByTime(PlaybackXo xo);

    /**
     * Sends the body (JSON, none for null) to the path of the platform with the token and reads its reply
     * {code, desc, data}; data is read as the type.
     */
    protected <T> DhDomainResponseInfo<T> request(String method, String path, Object body, Type dataType)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(getTimeoutMillis());
        connection.setReadTimeout(getTimeoutMillis());
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        if (null != token) {
            connection.setRequestProperty("X-Subject-Token", token);
        }
        if (null != body) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (null != in) {
                byte[] bytes = new byte[4096];
                int read;
                while ((read = in.read(bytes)) > 0) {
                    buffer.write(bytes, 0, read);
                }
            }
            String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            DhDomainResponseInfo<T> response = gson.fromJson(text,
                    TypeToken.getParameterized(DhDomainResponseInfo.class, dataType).getType());
            if (null == response) {
                throw new IOException(String.format("domain(%s) %s %s: empty reply, http %s", domainId, method, path, status));
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /** the data of the reply; an error reply is thrown */
    protected <T> T requestData(String method, String path, Object body, Type dataType) throws IOException {
        DhDomainResponseInfo<T> response = request(method, path, body, dataType);
        if (response.isError()) {
            throw new IOException(String.format("domain(%s) %s %s: %s %s", domainId, method, path, response.getCode(),
                    response.getDesc()));
        }
        return response.getData();
    }

    /** seconds between two logins while the platform cannot be reached (setting lanlavo.domain.reconnect-seconds) */
    protected int getReconnectSeconds() {
        return SpringContextUtils.getBean(Environment.class).getProperty("lanlavo.domain.reconnect-seconds",
                Integer.class, 10);
    }

    private int getTimeoutMillis() {
        return SpringContextUtils.getBean(Environment.class).getProperty("lanlavo.domain.timeout-seconds",
                Integer.class, 10) * 1000;
    }

    public long getDomainId() {
        return domainId;
    }

    public int getCascadeType() {
        return cascadeType;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public Map<String, DeviceBean> getDeviceNotifyLock() {
        return deviceNotifyLock;
    }

    public Map<String, List<String>> getDeleteNotifyLock() {
        return deleteNotifyLock;
    }
}
