package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.Set;

/**
 * The file patch plans of channels (adm_file_patch_plan_chn).
 */
public interface FilePatchPlanService {

    /** the channels of the device that a file patch plan uses */
    Set<String> getStorageChannelsByDeviceCode(String deviceCode);
}
