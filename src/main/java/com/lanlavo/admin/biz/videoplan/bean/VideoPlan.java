/*
 * Holds one video-wall plan: the wall it belongs to, how long it stays and its windows.
 * VideoPlanServiceImpl inserts the plans first, then copies each plan's id into the planId of its
 * windows before inserting those.
 */
package com.lanlavo.admin.biz.videoplan.bean;

import com.lanlavo.admin.biz.videowindow.bean.VideoWindow;

import java.util.List;

/**
 * A video-wall plan: the windows of a wall and the channels they show.
 */
public class VideoPlan {

    private Long id;
    private Long wallId;
    private Integer sustainedTime;
    /**
     * updateVideoPlanWhenAlarmLinkTvWall walks this list for every plan, so it must not be null
     * there; an empty list adds no windows.
     */
    private List<VideoWindow> videoWindowList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWallId() {
        return wallId;
    }

    public void setWallId(Long wallId) {
        this.wallId = wallId;
    }

    public Integer getSustainedTime() {
        return sustainedTime;
    }

    public void setSustainedTime(Integer sustainedTime) {
        this.sustainedTime = sustainedTime;
    }

    public List<VideoWindow> getVideoWindowList() {
        return videoWindowList;
    }

    public void setVideoWindowList(List<VideoWindow> videoWindowList) {
        this.videoWindowList = videoWindowList;
    }
}
