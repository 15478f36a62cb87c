package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The user link configurations of alarm sources and their targets.
 */
public interface AlarmLinkUserMapper extends AlarmLinkConfigMapper {
}
