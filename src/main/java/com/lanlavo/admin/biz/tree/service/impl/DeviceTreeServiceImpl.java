/*
 * Builds the map tree for one map: the channel ids placed on the map give the device codes,
 * RolePrivilegeService gives what the user may see, and each cached DeviceInfo's units are cut
 * down to channels passing both tests. Devices left with no such channel are dropped; the unit
 * objects DeviceCacheService returned are changed in place.
 */
package com.lanlavo.admin.biz.tree.service.impl;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.admin.biz.tree.service.DeviceTreeService;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The map tree: channels placed on the map that the user may see, grouped by device.
 */
@Service
public class DeviceTreeServiceImpl implements DeviceTreeService {

    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;

    @Resource
    private RolePrivilegeService rolePrivilegeService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Override
    public List<DeviceInfo> getMapDeviceTrees(TreeNodeFilterCondition condition) {
        Set<String> mapChannels = new HashSet<>(resourceGisRelationMapper.findChannelsByMapId(condition.getMapId()));
        List<DeviceInfo> result = new ArrayList<>();
        // No placed channels means no devices, and the privilege and cache lookups are skipped.
        if (mapChannels.isEmpty()) {
            return result;
        }
        Set<String> deviceCodes = mapChannels.stream().map(ChannelIdUtils::getDeviceCode).collect(Collectors.toSet());
        RoleChannelSearch search = new RoleChannelSearch();
        search.setUserId(condition.getUserId());
        search.setDeviceCodes(deviceCodes);
        Set<String> privileges = rolePrivilegeService.getPrivilegeDevicesAndChannels(search);
        for (DeviceInfo deviceInfo : deviceCacheService.getDeviceInfosByCodes(deviceCodes)) {
            // Only an isDomain equal to the FALSE code hides devices that carry a domain id.
            if (TrueFalse.FALSE.getStrCode().equals(condition.getIsDomain()) && null != deviceInfo.getDomainId()) {
                continue;
            }
            if (null == deviceInfo.getUnits()) {
                continue;
            }
            boolean hasChannel = false;
            for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                if (null == unit.getChannels()) {
                    continue;
                }
                // A channel stays only if it is both on this map and in the privilege set; e.g.
                // map channels {c1, c2} with privileges {c1} leaves just c1.
                List<DeviceChannelInfo> channels = unit.getChannels().stream()
                    .filter(c -> mapChannels.contains(c.getChannelId()) && privileges.contains(c.getChannelId()))
                    .collect(Collectors.toList());
                unit.setChannels(channels);
                // Once true it stays true, so one unit with a kept channel is enough to keep the
                // device; units whose channels are null stay null.
                hasChannel = hasChannel || !channels.isEmpty();
            }
            if (hasChannel) {
                result.add(deviceInfo);
            }
        }
        return result;
    }
}
