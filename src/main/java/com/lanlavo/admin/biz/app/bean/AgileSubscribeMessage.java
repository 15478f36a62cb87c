package com.lanlavo.admin.biz.app.bean;

/**
 * Whether an agile app user takes one type of pushed message (adm_agile_subscribe_message; status 0 not taken).
 */
public class AgileSubscribeMessage {

    private Long userId;

    private Integer msgType;

    private Integer status;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
