package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationSourceMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Combination event sources and their members.
 */
@Service
public class AlarmCombinationSourceServiceImpl implements AlarmCombinationSourceService {

    @Resource
    private AlarmCombinationSourceMapper alarmCombinationSourceMapper;

    @Override
    public List<AlarmCombinationSourceTarget> getTargetsBySourceIds(List<Long> sourceIds) {
        if (CollectionUtils.isEmpty(sourceIds)) {
            return new ArrayList<>();
        }
        return alarmCombinationSourceMapper.getTargetsBySourceIds(sourceIds);
    }
}
