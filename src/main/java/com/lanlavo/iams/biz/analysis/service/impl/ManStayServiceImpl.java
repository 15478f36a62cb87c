/*
 * Writes batches of dwell records through two mappers, one for ManStay rows and one for ManStayDev
 * rows. Both methods skip empty lists, so a batch insert never runs with nothing to write.
 */
package com.lanlavo.iams.biz.analysis.service.impl;

import com.lanlavo.iams.biz.analysis.bean.ManStay;
import com.lanlavo.iams.biz.analysis.bean.ManStayDev;
import com.lanlavo.iams.biz.analysis.mapper.ManStayDevMapper;
import com.lanlavo.iams.biz.analysis.mapper.ManStayMapper;
import com.lanlavo.iams.biz.analysis.service.ManStayService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Saves the dwell records.
 */
@Service
public class ManStayServiceImpl implements ManStayService {

    @Autowired
    private ManStayMapper manStayMapper;

    @Autowired
    private ManStayDevMapper manStayDevMapper;

    @Override
    public void put(List<ManStay> list) {
        // A null list throws a NullPointerException here, because isEmpty is called without a null
        // check.
        if (!list.isEmpty()) {
            manStayMapper.batchInsert(list);
        }
    }

    @Override
    public void putDev(List<ManStayDev> list) {
        if (!list.isEmpty()) {
            manStayDevMapper.batchInsert(list);
        }
    }
}
