package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;

import java.util.List;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.Set;

/**
 * Timed file backup plans of the centre.
 */
public interface FilePatchPlanService {

    List<FileRecordPlan> getAllFilePatchPlans();


    /** the channels of the device that a file patch plan uses */
    Set<String> getStorageChannelsByDeviceCode(String deviceCode);
}
