package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The patch (backup) plans of channels (adm_patch_plan_chn).
 */
public interface PatchPlanService {

    /** the channels of the device that a patch plan uses */
    Set<String> getStorageChannelsByDeviceCode(String deviceCode);

    /** the channels among these that a patch plan uses */
    Set<String> getStorageChannelsByChannelIds(List<String> channelIds);
}
