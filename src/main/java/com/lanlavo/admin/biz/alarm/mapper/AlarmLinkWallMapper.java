/*
 * Adds video-wall link operations to AlarmLinkConfigMapper. Configs, their targets and the video
 * plans built for them are deleted by separate calls keyed by plan, source, wall or link id. The
 * reads return configs, targets, per-device link counts and the plan ids that use given walls.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallTarget;
import com.lanlavo.admin.biz.alarm.pojo.LinkWallDeviceCount;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The video-wall link configurations of alarm sources, their windows and the video-wall plans made for them.
 */
public interface AlarmLinkWallMapper extends AlarmLinkConfigMapper {

    /**
     * Takes a primitive long plan id, so null cannot be passed.
     */
    void deleteVideoPlanByPlanId(long planId);

    void deleteVideoPlanBySourceId(long sourceId);

    void batchDelete(@Param("ids") List<Long> ids);

    void deleteLinkWallConfigByPlanIds(@Param("planIds") List<Long> planIds);

    void deleteLinkWallTargetByPlanIds(@Param("planIds") List<Long> planIds);

    void deleteLinkWallConfigByWallIds(@Param("wallIds") List<Long> wallIds);

    void deleteLinkWallTargetByWallIds(@Param("wallIds") List<Long> wallIds);

    /**
     * Link ids are config ids, because AlarmLinkConfig.setLinkIdToTargets copies the config id
     * into each target's linkId.
     */
    void deleteTargetsByLinkIds(@Param("linkIds") List<Long> linkIds);

    List<AlarmLinkWallConfig> findByIds(@Param("ids") List<Long> ids);

    List<LinkWallDeviceCount> findLinkCountByDeviceCode(String deviceCode);

    /**
     * Returns plan ids in the form that deleteLinkWallConfigByPlanIds and
     * deleteLinkWallTargetByPlanIds take.
     */
    List<Long> findPlanIdsByWallIds(@Param("wallIds") List<Long> wallIds);

    /**
     * Keyed by config ids, the same keys that deleteTargetsByLinkIds takes.
     */
    List<AlarmLinkWallTarget> findTargetsByLinkIds(@Param("linkIds") List<Long> linkIds);
}
