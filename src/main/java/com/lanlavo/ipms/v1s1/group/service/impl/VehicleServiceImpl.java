/*
 * Answers two checks against the vehicle mappers. The first returns, as a set, the plate numbers
 * the group vehicle mapper gives back for the given list. The second decides whether the cars
 * being saved would keep the total of block-list vehicles within a configured maximum: it finds
 * which of the cars' entrance groups the vehicle mapper reports as block-list groups, counts the
 * cars in them, and adds the stored count.
 */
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
        // Empty input gives a new empty set without a query, so the mapper never receives an empty
        // list; null input throws here.
        if (carNums.isEmpty()) {
            return new HashSet<>();
        }
        // Copying into a HashSet drops any duplicates in the mapper's result.
        return new HashSet<>(groupVehicleMapper.getCarNums(carNums));
    }

    @Resource
    private com.lanlavo.ipms.v1s1.group.mapper.VehicleMapper vehicleMapper;

    /**
     * Falls back to 1000 when the property is not configured.
     */
    @org.springframework.beans.factory.annotation.Value("${lanlavo.ipms.block-list-max:1000}")
    private int blockListMax;

    @Override
    public boolean checkBlockCountAvailable(List<com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean> cars) {
        // Gathers the distinct entrance group ids of all cars, skipping cars whose list is null;
        // Long.valueOf throws NumberFormatException on any id that is not a number.
        List<Long> groupIds = cars.stream().filter(car -> car.getEntranceGroup() != null)
                .flatMap(car -> car.getEntranceGroup().stream()).distinct().map(Long::valueOf)
                .collect(java.util.stream.Collectors.toList());
        // With no group ids, no car can fall in a block-list group, so the check passes without a
        // query.
        if (groupIds.isEmpty()) {
            return true;
        }
        Set<String> blockGroupIds = new HashSet<>();
        // The returned ids become strings so they can match the string group ids held on the cars.
        vehicleMapper.getBlockListGroupIds(groupIds).forEach(id -> blockGroupIds.add(String.valueOf(id)));
        // Counts cars, not groups: a car in two block-list groups adds one.
        long newBlocked = cars.stream().filter(car -> car.getEntranceGroup() != null
                && car.getEntranceGroup().stream().anyMatch(blockGroupIds::contains)).count();
        // With no newly blocked car the stored count is never queried. Otherwise, with 995 stored
        // and 5 new against a maximum of 1000, 1000 <= 1000 passes, while 6 new gives 1001 and
        // fails.
        return newBlocked == 0 || vehicleMapper.countBlockListVehicles() + newBlocked <= blockListMax;
    }
}
