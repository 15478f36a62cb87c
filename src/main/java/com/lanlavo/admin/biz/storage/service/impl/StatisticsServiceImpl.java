/*
 * Clears the stored disk statistics of one server IP at system start by delegating to
 * StatisticsMapper.
 */
package com.lanlavo.admin.biz.storage.service.impl;

import com.lanlavo.admin.biz.storage.mapper.StatisticsMapper;
import com.lanlavo.admin.biz.storage.service.StatisticsService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Storage statistics in MariaDB.
 */
@Service
public class StatisticsServiceImpl implements StatisticsService {

    @Resource
    private StatisticsMapper statisticsMapper;

    @Override
    public void cleanDiskOnSystemStartByIp(String ip) {
        // The count of deleted rows that the mapper returns is dropped.
        statisticsMapper.deleteDiskStatisticsByIp(ip);
    }
}
