/*
 * Holds one push request on its way to a push processor; T is the type of the payload kept in
 * data. App type and push type are set only through the constructor and have no setters, so they
 * cannot change after creation. The other fields have setters and stay null until set. Every field
 * is a boxed Integer, a String or an object, so readers must allow for null.
 */
package com.lanlavo.admin.message.push.bean;

import java.util.List;

/**
 * One push to a group of phone tokens of one app, push service, device type and language.
 */
public class MessagePushInfo<T> {

    private Integer appType;

    private Integer pushType;

    /**
     * Stays null until setPushService is called; like the other Integer fields here it is boxed,
     * so a missing value is null rather than 0.
     */
    private Integer pushService;

    private Integer deviceType;

    private Integer notifyChannelType;

    private String callStatus;

    private String callId;

    private String title;

    private String body;

    /**
     * The payload of type T; this class never reads it, so any value, null included, is kept as
     * given.
     */
    private T data;

    /**
     * The setter stores the caller's list reference itself, so later changes the caller makes to
     * that list show up here.
     */
    private List<String> tokens;

    /**
     * Only the app and push type are filled here; the service, device, channel, call, title, body,
     * data and tokens all start as null.
     */
    public MessagePushInfo(Integer appType, Integer pushType) {
        this.appType = appType;
        this.pushType = pushType;
    }

    public Integer getAppType() {
        return appType;
    }

    public Integer getPushType() {
        return pushType;
    }

    public Integer getPushService() {
        return pushService;
    }

    public void setPushService(Integer pushService) {
        this.pushService = pushService;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getNotifyChannelType() {
        return notifyChannelType;
    }

    public void setNotifyChannelType(Integer notifyChannelType) {
        this.notifyChannelType = notifyChannelType;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<String> getTokens() {
        return tokens;
    }

    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }
}
