package com.lanlavo.admin.biz.property.service;

import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.commons.bean.LinkOutputConfig;

import java.util.List;
import java.util.Set;

/**
 * The link configurations of alarm sources, as the alarm handlers read them.
 */
public interface AlarmLinkPropertyService {

	/**
	 * The alarm-output links of the sources, each with its output channels.
	 */
	List<LinkOutputConfig> findLinkOutputConfigBySourceIds(Set<Long> sourceIds);

	/**
	 * The recording links of the plans' sources.
	 */
	List<AlarmLinkRecordConfig> findLinkRecordByPlanIds(Set<Long> planIds);
}
