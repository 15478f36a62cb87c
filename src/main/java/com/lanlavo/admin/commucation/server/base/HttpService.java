package com.lanlavo.admin.commucation.server.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.listener.ServiceRequestSender;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;

import io.netty.channel.ChannelHandlerContext;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A service (DMS, PTS, another CMS ...) as the communication server knows it: what it registered with, the
 * connection it keeps open, its session and heartbeat counter. Requests to it go over that connection, or to its
 * ip:port over HTTP when it has none (a service read from the database, or one reached over REST).
 */
public class HttpService {

    private int type;

    private String id;

    private String session;

    private String serverCode;

    private String ip;

    private List<IpAddressPort> ipPorts;

    private String unit;

    private String serviceName;

    private String servicePath;

    private String pruduct;

    private String version;

    private Integer onlineStatus;

    private Date lastDate;

    private String channelSocketAddress;

    private ChannelHandlerContext channelHandlerContext;

    /** grows every check run of the container, a heartbeat sets it back to 0 */
    private final AtomicLong heartbeatTime = new AtomicLong(0);

    /** sequence numbers of the requests to it */
    private final AtomicInteger sequence = new AtomicInteger(0);

    public HttpService() {
    }

    public HttpService(int type, String ip, String serverCode) {
        this.type = type;
        this.ip = ip;
        this.serverCode = serverCode;
    }

    /**
     * Sends a request to the service and waits for its reply (null when none came): FaceFeatureServiceImpl and
     * FacePersonHandler read the reply of this call. Called in the thread of the service's own connection (a
     * register handler), where no reply can be read while it waits, it sends without waiting and returns null.
     */
    public HttpResult sendRequest(String method, String params) {
        boolean inItsConnection = null != getChannelHandlerContext()
                && getChannelHandlerContext().channel().eventLoop().inEventLoop();
        return sendRequest(method, params, !inItsConnection);
    }

    /**
     * Sends a request to the service; when sync, waits for the reply and returns it (null when none came).
     */
    public HttpResult sendRequest(String method, String params, boolean sync) {
        return ServiceRequestSender.getInstance().send(this, method, params, sync);
    }

    /**
     * Sends a bean as the body of a request: an XML document of the bean (XmlToObjectConvert); a String as it is.
     * JSON bodies go as strings through generalJsonTransport.
     */
    public HttpResult sendRequest(String method, Object params, boolean sync) {
        String body = params instanceof String ? (String) params : XmlToObjectConvert.getInstance().convert(params);
        return sendRequest(method, body, sync);
    }

    /**
     * Sends a JSON method (e.g. cms.findGroupDetailInfo) with the bean as its params, as generalJsonTransport
     * {"method", "params"}; when sync, waits for the reply (up to lanlavo.communication.request-timeout, which
     * stands for the timeout seconds the callers give) and returns it; with listeners, hands them the reply instead.
     */
    public HttpResult sendRequest(String method, Object params, boolean sync, int timeout, List<Listener> listeners) {
        GeneralJsonRequest<Object> request = new GeneralJsonRequest<Object>();
        request.setMethod(method);
        request.setParams(params);
        String body = JsonToObjectConvert.getInstance().convert(request);
        if (null != listeners) {
            sendRequest("generalJsonTransport", body, listeners);
            return null;
        }
        return sendRequest("generalJsonTransport", body, sync);
    }

    /**
     * Sends a bean (XML, as above) or a list of beans (XmlToObjectConvert.convertList: a list element with one
     * element per item) and does not wait for the reply.
     */
    public void sendRequest(String method, Object params) {
        if (params instanceof Collection) {
            sendRequest(method, XmlToObjectConvert.getInstance().convertList((Collection<?>) params), false);
        } else {
            sendRequest(method, params, false);
        }
    }

    /**
     * Sends a request to the service and hands its reply (null when none came) to the listeners when it comes.
     */
    public void sendRequest(String method, String params, List<Listener> listeners) {
        ServiceRequestSender.getInstance().sendAsync(this, method, params, listeners);
    }

    /**
     * The next sequence number of the requests to this service.
     */
    public String createSequence() {
        return String.valueOf(sequence.incrementAndGet());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<IpAddressPort> getIpPorts() {
        return ipPorts;
    }

    public void setIpPorts(List<IpAddressPort> ipPorts) {
        this.ipPorts = ipPorts;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getPruduct() {
        return pruduct;
    }

    public void setPruduct(String pruduct) {
        this.pruduct = pruduct;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    /** remote address of the service's connection as Netty prints it ("/ip:port"), null without one */
    public String getChannelSocketAddress() {
        return channelSocketAddress;
    }

    @JSONField(serialize = false, deserialize = false)
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    public void setChannelHandlerContext(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
        this.channelSocketAddress = null == channelHandlerContext ? null
                : String.valueOf(channelHandlerContext.channel().remoteAddress());
    }

    public AtomicLong getHeartbeatTime() {
        return heartbeatTime;
    }

    @Override
    public String toString() {
        return "HttpService [type=" + type + ", id=" + id + ", session=" + session + ", serverCode=" + serverCode
                + ", unit=" + unit + ", serviceName=" + serviceName + ", ipPorts=" + ipPorts + ", channel="
                + channelSocketAddress + "]";
    }
}
