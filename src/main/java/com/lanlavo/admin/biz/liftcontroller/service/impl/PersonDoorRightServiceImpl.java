/*
 * Thin service over DeviceRelationMapper for lift floor rights keyed by device code: read, delete
 * all, or insert a batch. It adds no transaction or checks of its own.
 */
package com.lanlavo.admin.biz.liftcontroller.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.liftcontroller.bean.PersonDoorRight;
import com.lanlavo.admin.biz.liftcontroller.service.PersonDoorRightService;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The floors persons may reach through the lift-controller channels (adm_person_door_right).
 */
@Service("liftPersonDoorRightService")
public class PersonDoorRightServiceImpl implements PersonDoorRightService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public List<PersonDoorRight> getPersonDoorRightsByDeviceCode(String deviceCode) {
        return deviceRelationMapper.findPersonDoorRights(deviceCode);
    }

    @Override
    public void deletePersonDoorRightsByDeviceCode(String deviceCode) {
        // Deletes by device code only, so it clears all rights of that device at once.
        deviceRelationMapper.deletePersonDoorRights(deviceCode);
    }

    @Override
    public void batchInsert(List<PersonDoorRight> rights) {
        // A null or empty list returns without calling the mapper.
        if (rights != null && !rights.isEmpty()) {
            deviceRelationMapper.insertPersonDoorRights(rights);
        }
    }
}
