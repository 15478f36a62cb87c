package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The output link configurations of alarm sources and their targets.
 */
public interface AlarmLinkOutputMapper extends AlarmLinkConfigMapper {
}
