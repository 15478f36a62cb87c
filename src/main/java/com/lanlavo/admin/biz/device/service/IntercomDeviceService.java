package com.lanlavo.admin.biz.device.service;

import java.util.List;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;

/**
 * The video intercom devices (VTO, VTH ...).
 */
public interface IntercomDeviceService {

    /** the intercom device with the SIP id (its call number), null when there is none */
    DeviceBean findBySipId(String sipId);

    /** the codes of the confirm VTOs of the room of the VTH (its SIP id) */
    List<String> findSameRoomConfirmVTODevices(String sipId);
}
