/*
 * Reads and changes the per-lot event settings. An update checks that the row exists before
 * writing. The list call works out which lots the caller may see through ParkingLotService. The
 * batch switch passes the whole config to the mapper only when it names at least one id.
 */
package com.lanlavo.ipms.v1s1.parkinglot.service.impl;

import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotEventMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotEventService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The event settings of the parking lots (ipms_parking_lot_event: overtime parking, exit without entry), one row
 * per lot and event type.
 */
@Service
public class ParkingLotEventServiceImpl implements ParkingLotEventService {

    @Resource
    private ParkingLotEventMapper parkingLotEventMapper;

    /**
     * Lazy makes Spring inject a proxy that looks up the real service on its first call.
     */
    @Lazy
    @Resource
    private ParkingLotService parkingLotService;

    @Override
    public void updateParkingLotEvent(Long id, ParkEventConfig config) {
        // An unknown id ends in a BusinessException with PARKINGLOT_NOT_EXISTS, and nothing is
        // written.
        if (parkingLotEventMapper.findById(id) == null) {
            throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
        }
        // The path id wins over any id already inside the config.
        config.setId(id);
        parkingLotEventMapper.updateEvent(config);
    }

    /** The settings of the lots the user may see, of the event type when given. */
    @Override
    public List<ParkEventConfig> getParkingLotEventList(long userId, Long parkingLotId, String eventType) {
        List<Long> ids = new ArrayList<>();
        // A given lot is queried as is, without asking the permission service.
        if (parkingLotId != null) {
            ids.add(parkingLotId);
        } else {
            ParkingPermission permission = parkingLotService.getParkingLotIds(userId, "1", null);
            // A user with all lots leaves ids empty, and the empty list is passed on; a user
            // allowed lots 3 and 5 queries with [3, 5].
            if (!permission.isHaveAll()) {
                // With no allowed lots, an empty list is returned at once, without a query.
                if (permission.getAuthParkingLotIds() == null || permission.getAuthParkingLotIds().isEmpty()) {
                    return new ArrayList<>();
                }
                ids.addAll(permission.getAuthParkingLotIds());
            }
        }
        return parkingLotEventMapper.findByParkingLotIds(ids, eventType);
    }

    /** Switches the settings of the ids on or off (status). */
    @Override
    public void batchUpdateParkingLotEventSetting(ParkEventConfig config) {
        // A null or empty id list changes nothing.
        if (config.getIds() != null && !config.getIds().isEmpty()) {
            parkingLotEventMapper.batchUpdateStatus(config);
        }
    }

    @Override
    public ParkEventConfig getParkingLotEventDetail(Long id) {
        return parkingLotEventMapper.findById(id);
    }
}
