/*
 * Spring service that passes each record straight to AlarmDprecordMapper.insert, with no checks of
 * its own.
 */
package com.lanlavo.admin.biz.trafficalarm.service.impl;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmDprecord;
import com.lanlavo.admin.biz.trafficalarm.mapper.AlarmDprecordMapper;
import com.lanlavo.admin.biz.trafficalarm.service.AlarmDprecordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Traffic alarm records through AlarmDprecordMapper.
 */
@Service
public class AlarmDprecordServiceImpl implements AlarmDprecordService {

    @Autowired
    private AlarmDprecordMapper alarmDprecordMapper;

    @Override
    public void saveAlarmDprecord(AlarmDprecord record) {
        // The record passes through unchanged; the mapper's row count is not passed on, since this
        // method is void.
        alarmDprecordMapper.insert(record);
    }
}
