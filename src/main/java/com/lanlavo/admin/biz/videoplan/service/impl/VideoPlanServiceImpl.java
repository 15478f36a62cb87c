/*
 * Saves the video-wall plans an alarm link produces and sends each one to the VMS services.
 * updateVideoPlanWhenAlarmLinkTvWall inserts the plans, then their windows linked by plan id, then
 * calls updateVideoPlanXmlInfoWhenAlarmLinkTvWall. That method can also be called on its own to
 * resend plans without storing them.
 */
package com.lanlavo.admin.biz.videoplan.service.impl;

import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;
import com.lanlavo.admin.biz.videoplan.mapper.VideoPlanMapper;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.biz.videowindow.bean.VideoWindow;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Stores the video-wall plans that alarm links make and hands them to the video-wall services (VMS).
 */
@Service
public class VideoPlanServiceImpl implements VideoPlanService {

    @Resource
    private VideoPlanMapper videoPlanMapper;

    @Override
    public void updateVideoPlanWhenAlarmLinkTvWall(List<VideoPlan> plans) {
        // A null or empty list stores nothing and sends nothing.
        if (CollectionUtils.isEmpty(plans)) {
            return;
        }
        videoPlanMapper.batchInsertVideoPlan(plans);
        List<VideoWindow> windows = new ArrayList<>();
        // Runs after the plan insert, so each window takes the id its plan carries once stored;
        // every plan must have a non-null window list.
        plans.forEach(p -> p.getVideoWindowList().forEach(w -> {
            w.setPlanId(p.getId());
            windows.add(w);
        }));
        // When no plan has any windows, the window insert is skipped instead of being given an
        // empty list.
        if (!windows.isEmpty()) {
            videoPlanMapper.batchInsertVideoWindow(windows);
        }
        updateVideoPlanXmlInfoWhenAlarmLinkTvWall(plans);
    }

    @Override
    public void updateVideoPlanXmlInfoWhenAlarmLinkTvWall(List<VideoPlan> plans) {
        // One request goes out per plan per VMS service: 2 services and 3 plans give 6 requests;
        // with no VMS service registered nothing is sent.
        for (HttpService service : ServiceContainer.getInstance().getService(ServiceType.VMS.getType())) {
            for (VideoPlan plan : plans) {
                service.sendRequest(Cms2ServiceMessageEnum.VMS_UPDATEVIDEOPLAN.getName(), plan, false);
            }
        }
    }

    /** seconds a video-wall plan stays when a plan of an older version has none */
    public static final int DEFAULT_SUSTAINED_TIME = 10;

    @Override
    public void updateDefaultValueIfNotHave() {
        // Which plans receive the 10-second default is decided by the mapper's statement.
        videoPlanMapper.updateDefaultSustainedTime(DEFAULT_SUSTAINED_TIME);
    }
}
