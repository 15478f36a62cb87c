package com.lanlavo.admin.biz.liftcontroller.service;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.liftcontroller.bean.PersonDoorRight;
import java.util.List;

/**
 * The floors persons may reach through the lift-controller channels (adm_person_door_right).
 */
public interface PersonDoorRightService {

    /** the rights on the channels of the device */
    List<PersonDoorRight> getPersonDoorRightsByDeviceCode(String deviceCode);

    /** removes the rights on the channels of the device */
    void deletePersonDoorRightsByDeviceCode(String deviceCode);

    /** adds the rights */
    void batchInsert(List<PersonDoorRight> rights);
}
