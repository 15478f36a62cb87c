package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The notice link configurations of alarm sources and their targets.
 */
public interface AlarmLinkNoticeMapper extends AlarmLinkConfigMapper {
}
