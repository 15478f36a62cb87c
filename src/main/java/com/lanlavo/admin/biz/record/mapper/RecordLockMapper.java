package com.lanlavo.admin.biz.record.mapper;

/**
 * Locked records (adm_record_lock).
 */
public interface RecordLockMapper {

    int upgradeV7Locks();
}
