package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The patch (backup) plans of channels (adm_patch_plan_chn).
 */
@Service
public class PatchPlanServiceImpl implements PatchPlanService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public Set<String> getStorageChannelsByDeviceCode(String deviceCode) {
        return new HashSet<>(deviceRelationMapper.findPatchPlanChannelsOfDevice("adm_patch_plan_chn", deviceCode));
    }

    @Override
    public Set<String> getStorageChannelsByChannelIds(List<String> channelIds) {
        return channelIds == null || channelIds.isEmpty() ? new HashSet<>()
                : new HashSet<>(deviceRelationMapper.findPatchPlanChannelsIn("adm_patch_plan_chn", channelIds));
    }
}
