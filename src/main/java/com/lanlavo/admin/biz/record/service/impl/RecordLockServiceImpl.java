/*
 * Passes the version-7 record-lock upgrade straight to RecordLockMapper.upgradeV7Locks and adds no
 * checks or result handling of its own.
 */
package com.lanlavo.admin.biz.record.service.impl;

import com.lanlavo.admin.biz.record.mapper.RecordLockMapper;
import com.lanlavo.admin.biz.record.service.RecordLockService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Record locks of adm_record_lock.
 */
@Service
public class RecordLockServiceImpl implements RecordLockService {

    @Resource
    private RecordLockMapper recordLockMapper;

    @Override
    public void upgradeV7RecordLockInfo() {
        // The row count the mapper returns is dropped, so callers cannot tell how many locks were
        // changed.
        recordLockMapper.upgradeV7Locks();
    }
}
