package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The audio link configurations of alarm sources and their targets.
 */
public interface AlarmLinkAudioMapper extends AlarmLinkConfigMapper {
}
