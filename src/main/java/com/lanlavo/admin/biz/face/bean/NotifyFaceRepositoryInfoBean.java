/*
 * Client view of a face library. convertObjToVO copies the id, name, color, memo and person count
 * from FaceRepositoryBean, holding the id and count as Strings. channelInfos and isFailed come
 * only through their setters.
 */
package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;

import java.util.List;

/**
 * Event to the clients: a face library changed (its issue state, channels and person count).
 */
public class NotifyFaceRepositoryInfoBean {

    /**
     * id, name, color and memo have getters but no setters, so convertObjToVO is the only way to
     * fill them.
     */
    private String id;
    private String name;
    private String color;
    private String memo;
    private String facePersonCount;
    private List<SuccessChannelBean> channelInfos;
    private String isFailed;

    public String getFacePersonCount() {
        return facePersonCount;
    }

    public void setFacePersonCount(String facePersonCount) {
        this.facePersonCount = facePersonCount;
    }

    public List<SuccessChannelBean> getChannelInfos() {
        return channelInfos;
    }

    public void setChannelInfos(List<SuccessChannelBean> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public String getIsFailed() {
        return isFailed;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getMemo() {
        return memo;
    }

    public void convertObjToVO(FaceRepositoryBean bean) {
        // Unlike the count below, the id is not null-checked, so a null id becomes the text
        // "null".
        this.id = String.valueOf(bean.getId());
        this.name = bean.getName();
        this.color = bean.getColor();
        this.memo = bean.getMemo();
        // A null count stays null instead of becoming "null". For example, a count of 12 becomes
        // "12".
        this.facePersonCount = null == bean.getPersonCount() ? null : String.valueOf(bean.getPersonCount());
    }
}
