package com.lanlavo.ipms.v1s1.group.service.impl;

import com.lanlavo.ipms.v1s1.group.mapper.GroupVehicleMapper;
import com.lanlavo.ipms.v1s1.group.service.VehicleService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The vehicles of the vehicle groups from ipms_vehicle.
 */
@Service
public class VehicleServiceImpl implements VehicleService {

    @Resource
    private GroupVehicleMapper groupVehicleMapper;

    @Override
    public Set<String> getCarNums(List<String> carNums) {
        if (carNums.isEmpty()) {
            return new HashSet<>();
        }
        return new HashSet<>(groupVehicleMapper.getCarNums(carNums));
    }
}
