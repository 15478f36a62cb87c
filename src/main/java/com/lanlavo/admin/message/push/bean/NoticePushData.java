/*
 * Holds the payload of a notice push. The operate type, sender number, device code and call id
 * come in through the constructor, and title and body are added later with setters. Of the four
 * constructor values only operateType has a setter, so fromNumb, deviceCode and callId are fixed
 * once built.
 */
package com.lanlavo.admin.message.push.bean;

/**
 * The data of a notice push to a phone: what happened (operate type), from whom, and the shown title and body.
 */
public class NoticePushData {

    private String operateType;

    private String fromNumb;

    private String deviceCode;

    private String callId;

    private String title;

    private String body;

    /**
     * Title and body are not taken here and stay null until setTitle and setBody are called.
     */
    public NoticePushData(String operateType, String fromNumb, String deviceCode, String callId) {
        this.operateType = operateType;
        this.fromNumb = fromNumb;
        this.deviceCode = deviceCode;
        this.callId = callId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getFromNumb() {
        return fromNumb;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getCallId() {
        return callId;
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
}
