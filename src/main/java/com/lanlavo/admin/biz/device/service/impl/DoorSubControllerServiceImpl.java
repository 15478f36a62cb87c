/*
 * Reads the sub-controller rows of one access-control device and replaces them, both by device
 * code.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.service.DoorSubControllerService;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The sub-controllers of access controllers (adm_dev_door_sub_controller).
 */
@Service
public class DoorSubControllerServiceImpl implements DoorSubControllerService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public List<DoorSubController> getDoorSubControllers(String deviceCode) {
        return deviceRelationMapper.findSubControllers(deviceCode);
    }

    @Override
    public void saveOrUpdateDoorSubControllers(String deviceCode, List<DoorSubController> subControllers) {
        // Saving replaces rather than merges. Every existing row of the device is deleted first,
        // so a null or empty list leaves the device with no sub-controllers.
        deviceRelationMapper.deleteSubControllers(deviceCode);
        if (subControllers != null && !subControllers.isEmpty()) {
            // Each item is stamped with the device code before the batch insert, which overwrites
            // any code it held and changes the caller's objects in place.
            subControllers.forEach(s -> s.setDeviceCode(deviceCode));
            deviceRelationMapper.insertSubControllers(subControllers);
        }
    }
}
