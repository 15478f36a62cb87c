package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The PTZ link configurations of alarm sources and their targets.
 */
public interface AlarmLinkPTZMapper extends AlarmLinkConfigMapper {
}
