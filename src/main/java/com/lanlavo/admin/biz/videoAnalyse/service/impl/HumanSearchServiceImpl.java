/*
 * Clears search records through HumanSearchMapper, either all at once or by age; the age limit
 * comes from a day count set in configuration.
 */
package com.lanlavo.admin.biz.videoAnalyse.service.impl;

import com.lanlavo.admin.biz.videoAnalyse.service.HumanSearchService;
import com.lanlavo.admin.biz.videoAnalyse.mapper.HumanSearchMapper;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Service;

/**
 * Records of adm_human_search; a record expires after lanlavo.search-record.expire-days days (create_time in ms).
 */
@Service
public class HumanSearchServiceImpl implements HumanSearchService {

    @Resource
    private HumanSearchMapper humanSearchMapper;

    /**
     * Defaults to 1 when the property is unset; 0 puts the cutoff at the current time.
     */
    @Value("${lanlavo.search-record.expire-days:1}")
    private int expireDays;

    @Override
    public void deleteAll() {
        humanSearchMapper.deleteAll();
    }

    @Override
    public void deleteExpireRecord() {
        // The cutoff is now minus the days in milliseconds: with expireDays 3 it is now minus
        // 259,200,000.
        humanSearchMapper.deleteBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(expireDays));
    }
}
