package com.lanlavo.ipms.v1s1.parkinglot.service.impl;

import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.mapper.CarCaptureMsgMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * The parking lot permissions of the users, the part of the parking lot service the entrance records need, while
 * the parking lot service itself (ParkingLotServiceImpl) is not in the build (ParkingLotPermissionConfig registers
 * it only then): administrators see every lot; a user sees a lot whose channels (its cameras and its points'
 * channels) are all among the user's, or ("2") the positions whose points' channels are.
 */
public class ParkingLotPermissionService implements ParkingLotService {

    @Resource
    private EntranceVehicleEnterMapper vehicleEnterMapper;

    @Resource
    private CarCaptureMsgMapper carCaptureMsgMapper;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Override
    public ParkingPermission getParkingLotIds(Long userId, String configType, List<Long> parkingLotIds) {
        ParkingPermission permission = new ParkingPermission();
        List<Long> roleIds = vehicleEnterMapper.getRoleIds(userId);
        if (!roleIds.isEmpty()) {
            List<Integer> roleTypes = vehicleEnterMapper.getRoleTypes(roleIds);
            if (roleTypes.contains(1) || roleTypes.contains(2)) {
                permission.setHaveAll(true);
                return permission;
            }
        }
        Set<String> userChannels = roleIds.isEmpty() ? new HashSet<>() : new HashSet<>(vehicleEnterMapper.findPrivilegeChannels(roleIds));
        Map<Long, Set<String>> lotChannels = new HashMap<>();
        Map<Long, Map<Long, Set<String>>> positionChannels = new HashMap<>();
        for (CameraInfo camera : carCaptureMsgMapper.getAllCameraInfos()) {
            lotChannels.computeIfAbsent(camera.getParkingLotId(), k -> new HashSet<>()).add(camera.getChannelId());
        }
        for (ParkPointRelChannel rel : parkPointRelChannelMapper.findAllWithPosition()) {
            lotChannels.computeIfAbsent(rel.getParkingLotId(), k -> new HashSet<>()).add(rel.getChannelId());
            positionChannels.computeIfAbsent(rel.getParkingLotId(), k -> new HashMap<>())
                    .computeIfAbsent(rel.getPositionId(), k -> new HashSet<>()).add(rel.getChannelId());
        }
        if (null != parkingLotIds) {
            lotChannels.keySet().retainAll(parkingLotIds);
        }
        Set<Long> auth = new HashSet<>();
        Set<Long> unAuth = new HashSet<>();
        Map<Long, Set<Long>> authPositions = new HashMap<>();
        for (Map.Entry<Long, Set<String>> lot : lotChannels.entrySet()) {
            Set<Long> positions = new HashSet<>();
            for (Map.Entry<Long, Set<String>> position : positionChannels.getOrDefault(lot.getKey(), new HashMap<>()).entrySet()) {
                if (userChannels.containsAll(position.getValue())) {
                    positions.add(position.getKey());
                }
            }
            if (userChannels.containsAll(lot.getValue()) || ("2".equals(configType) && !positions.isEmpty())) {
                auth.add(lot.getKey());
                authPositions.put(lot.getKey(), positions);
            } else {
                unAuth.add(lot.getKey());
            }
        }
        permission.setAuthParkingLotIds(auth);
        permission.setUnAuthParkingLotIds(unAuth);
        if ("2".equals(configType)) {
            permission.setAuthParkingPositions(authPositions);
        }
        return permission;
    }
}
