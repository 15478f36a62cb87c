/*
 * Holds one window of a video-wall plan: the plan it belongs to and the device, unit and channel
 * it shows. Its planId is set by VideoPlanServiceImpl from the plan's id once the plan is stored.
 */
package com.lanlavo.admin.biz.videowindow.bean;

import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;

/**
 * A window of a video-wall plan and the channel it shows.
 */
public class VideoWindow {

    private Long id;
    /**
     * Key of the owning plan row; the service fills it just before the window insert.
     */
    private Long planId;
    /**
     * Object link to the plan, kept apart from planId; the service sets only planId.
     */
    private VideoPlan videoPlan;
    private String deviceCode;
    private Integer unitSeq;
    private Integer channelSeq;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public VideoPlan getVideoPlan() {
        return videoPlan;
    }

    public void setVideoPlan(VideoPlan videoPlan) {
        this.videoPlan = videoPlan;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }
}
