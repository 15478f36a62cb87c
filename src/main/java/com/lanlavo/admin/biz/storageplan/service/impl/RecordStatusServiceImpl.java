/*
 * Deletes the recording-state rows of one device by passing its code to RecordStatusMapper; the
 * deleted-row count that the mapper returns is not passed on.
 */
package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.mapper.RecordStatusMapper;
import com.lanlavo.admin.biz.storageplan.service.RecordStatusService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Recording states through RecordStatusMapper.
 */
@Service
public class RecordStatusServiceImpl implements RecordStatusService {

    @Autowired
    private RecordStatusMapper recordStatusMapper;

    @Override
    public void deleteByDeviceCode(String deviceCode) {
        recordStatusMapper.deleteByDeviceCode(deviceCode);
    }
}
