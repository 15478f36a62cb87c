/*
 * Wraps two lookups of link configurations keyed by ids. Output configurations are read by source
 * id through AlarmLinkPropertyMapper, and recording configurations by plan id through
 * AlarmLinkMapper. Both return a new empty list for a null or empty id set, without querying.
 */
package com.lanlavo.admin.biz.property.service.impl;

import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.property.mapper.AlarmLinkPropertyMapper;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.commons.bean.LinkOutputConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Reads the link configurations of alarm sources: outputs from adm_alarm_link_output(_target), recordings
 * through AlarmLinkMapper.
 */
@Service
public class AlarmLinkPropertyServiceImpl implements AlarmLinkPropertyService {

	@Resource
	private AlarmLinkPropertyMapper alarmLinkPropertyMapper;

	@Resource
	private AlarmLinkMapper alarmLinkMapper;

	@Override
	public List<LinkOutputConfig> findLinkOutputConfigBySourceIds(Set<Long> sourceIds) {
		if (CollectionUtils.isEmpty(sourceIds)) {
			return new ArrayList<>();
		}
		return alarmLinkPropertyMapper.findLinkOutputConfigBySourceIds(sourceIds);
	}

	@Override
	public List<AlarmLinkRecordConfig> findLinkRecordByPlanIds(Set<Long> planIds) {
		if (CollectionUtils.isEmpty(planIds)) {
			return new ArrayList<>();
		}
		// The plan ids are passed to AlarmLinkMapper as a new ArrayList; when the set is a
		// HashSet, the order of the ids in that list is not defined.
		return alarmLinkMapper.findLinkRecordByPlanIds(new ArrayList<>(planIds));
	}
}
