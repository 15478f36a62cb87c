/*
 * Stores an hourly people-flow row after cutting its report time down to the start of its hour, so
 * every report within one hour carries the same time.
 */
package com.lanlavo.iams.biz.analysis.service.impl;

import com.lanlavo.iams.biz.analysis.bean.PeopleFlowByHour;
import com.lanlavo.iams.biz.analysis.mapper.PeopleFlowRecordMapper;
import com.lanlavo.iams.biz.analysis.service.PeopleFlowRecordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Hourly people flow in iams_people_flow_hour; the report time is cut to its hour.
 */
@Service
public class PeopleFlowRecordServiceImpl implements PeopleFlowRecordService {

    private static final long HOUR_MILLIS = 3600 * 1000L;

    @Autowired
    private PeopleFlowRecordMapper peopleFlowRecordMapper;

    @Override
    public void refreshPeopleFlowData(PeopleFlowByHour peopleFlow) {
        // Integer division floors the milliseconds to the hour. For example, 1700000123456 /
        // 3600000 = 472222, and 472222 × 3600000 = 1699999200000. The caller's object is changed
        // in place.
        peopleFlow.setRecordTimeUtc(peopleFlow.getRecordTimeUtc() / HOUR_MILLIS * HOUR_MILLIS);
        peopleFlowRecordMapper.upsert(peopleFlow);
    }
}
