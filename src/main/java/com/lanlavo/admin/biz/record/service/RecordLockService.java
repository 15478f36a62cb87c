package com.lanlavo.admin.biz.record.service;

/**
 * Locked records (kept from deletion).
 */
public interface RecordLockService {

    void upgradeV7RecordLockInfo();
}
