package com.lanlavo.admin.biz.videoAnalyse.service;

/**
 * Target (human) detection search records.
 */
public interface HumanSearchService {

    void deleteAll();

    void deleteExpireRecord();
}
