package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.List;

/**
 * The sub-controllers of access controllers (adm_dev_door_sub_controller).
 */
public interface DoorSubControllerService {

    /** the sub-controllers of the device by seq */
    List<DoorSubController> getDoorSubControllers(String deviceCode);

    /** replaces the sub-controllers of the device */
    void saveOrUpdateDoorSubControllers(String deviceCode, List<DoorSubController> subControllers);
}
