/*
 * Spring service whose saveRecord hands the record unchanged to AlarmPicrecordWantedMapper.insert,
 * adding no validation or transaction handling of its own.
 */
package com.lanlavo.admin.biz.trafficalarm.service.impl;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmPicrecordWanted;
import com.lanlavo.admin.biz.trafficalarm.mapper.AlarmPicrecordWantedMapper;
import com.lanlavo.admin.biz.trafficalarm.service.AlarmPicrecordWantedService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Wanted-vehicle alarm records through AlarmPicrecordWantedMapper.
 */
@Service
public class AlarmPicrecordWantedServiceImpl implements AlarmPicrecordWantedService {

    /**
     * Injected by Spring by type; it is this class's only collaborator.
     */
    @Autowired
    private AlarmPicrecordWantedMapper alarmPicrecordWantedMapper;

    @Override
    public void saveRecord(AlarmPicrecordWanted record) {
        // The mapper's int count is discarded, since saveRecord returns void.
        alarmPicrecordWantedMapper.insert(record);
    }
}
