/*
 * Adds HTTP-link reads to the shared AlarmLinkConfigMapper methods. The first finds the config of
 * one source; the second finds its address targets by that config's id.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlTarget;

import java.util.List;

/**
 * The HTTP link configurations of alarm sources and their addresses.
 */
public interface AlarmLinkHttpUrlMapper extends AlarmLinkConfigMapper {

    /**
     * Takes a primitive long, so a null source id cannot be passed.
     */
    AlarmLinkHttpUrlConfig findAlarmLinkHttpUrlConfigBySourceId(long sourceId);

    List<AlarmLinkHttpUrlTarget> findAlarmLinkHttpUrlTargetById(Long linkId);
}
