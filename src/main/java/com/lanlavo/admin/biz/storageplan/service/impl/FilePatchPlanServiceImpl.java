package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;
import java.util.HashSet;
import java.util.Set;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The file patch plans of channels (adm_file_patch_plan_chn).
 */
@Service
public class FilePatchPlanServiceImpl implements FilePatchPlanService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public Set<String> getStorageChannelsByDeviceCode(String deviceCode) {
        return new HashSet<>(deviceRelationMapper.findPatchPlanChannelsOfDevice("adm_file_patch_plan_chn", deviceCode));
    }
}
