package com.lanlavo.admin.base.mapper;

import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;

import java.util.List;

/**
 * The mapper of one type of alarm link configuration and its targets (the Spring bean names are AlarmLinkMaperEnum's).
 */
public interface AlarmLinkConfigMapper {

    AlarmLinkConfig getLinkConfigBySourceId(long sourceId);

    void insertConfig(AlarmLinkConfig config);

    void batchInsert(List<AlarmLinkConfig> configs);

    void insertTargets(List<? extends AlarmLinkTarget> targets);

    void deleteTargetByPlanId(long planId);

    void deleteConfigByPlanId(long planId);

    void deleteTargetBySourceId(long sourceId);

    void deleteConfigBySourceId(long sourceId);
}
