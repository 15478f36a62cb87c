package com.lanlavo.admin.biz.videoplan.service;

import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;

import java.util.List;

/**
 * Video-wall plans.
 */
public interface VideoPlanService {

    /** stores the plans (and their windows) made for alarm video-wall links */
    void updateVideoPlanWhenAlarmLinkTvWall(List<VideoPlan> plans);

    /** hands the plans made for alarm video-wall links to the video wall */
    void updateVideoPlanXmlInfoWhenAlarmLinkTvWall(List<VideoPlan> plans);

    /** plans of older versions get the default sustained time */
    void updateDefaultValueIfNotHave();
}
