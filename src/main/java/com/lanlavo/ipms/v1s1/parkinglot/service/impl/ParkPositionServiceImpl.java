/*
 * Saves a new parking lot entrance with everything that hangs under it, and reads entrances back.
 * addParkPosition inserts the position row first. It then stamps the pass and issue rules with a
 * rule type and the position's id and lot id, and writes them in one batch. Next, for each lane
 * point, it inserts the point and batches that point's camera and door-station channels, stamped
 * with the point, position and lot ids. The two private helpers only fill the lists the caller
 * hands them, and the reads go straight to the position mapper.
 */
package com.lanlavo.ipms.v1s1.parkinglot.service.impl;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.constant.PositionRuleTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkPositionService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The entrances of the parking lots (ipms_park_position) with their rules, lanes and lane cameras.
 */
@Service
public class ParkPositionServiceImpl implements ParkPositionService {

    @Resource
    private ParkPositionMapper parkPositionMapper;

    @Resource
    private ParkPositionRuleMapper parkPositionRuleMapper;

    @Resource
    private ParkPointMapper parkPointMapper;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Override
    public void addParkPosition(ParkPosition position) {
        // This runs before the rules and points are built, because they copy position.getId();
        // they rely on that id being set once this call returns.
        parkPositionMapper.insertPosition(position);
        List<ParkPositionRule> rules = new ArrayList<>();
        // Pass and issue rules go into one list, so a single batch insert writes both: a position
        // with 2 pass rules and 1 issue rule sends 3 rows.
        addRules(rules, position.getParkPositionRules(), PositionRuleTypeEnum.PASS_RULE, position);
        addRules(rules, position.getIssueVehicleRules(), PositionRuleTypeEnum.ISSUE_RULE, position);
        // Skipped when both rule lists are null or empty, so the mapper never gets an empty batch.
        if (!rules.isEmpty()) {
            parkPositionRuleMapper.batchInsertRules(rules);
        }
        // Without points the method ends here, and the rules above are already written.
        if (position.getParkPoints() == null) {
            return;
        }
        for (ParkPoint point : position.getParkPoints()) {
            point.setPositionId(position.getId());
            point.setParkingLotId(position.getParkingLotId());
            // The point is inserted before its channels, which copy point.getId().
            parkPointMapper.insertPoint(point);
            List<ParkPointRelChannel> channels = new ArrayList<>();
            addChannels(channels, point.getItcChannels(), "1", point);
            addChannels(channels, point.getVtoChannels(), "2", point);
            // A point with neither camera nor door-station channels writes no channel rows.
            if (!channels.isEmpty()) {
                parkPointRelChannelMapper.batchInsertRelChannels(channels);
            }
        }
    }

    /**
     * Changes the given rules in place, overwriting any type or ids the caller set, and appends
     * them to rules; a null list adds nothing.
     */
    private void addRules(List<ParkPositionRule> rules, List<ParkPositionRule> given, PositionRuleTypeEnum type,
            ParkPosition position) {
        if (given == null) {
            return;
        }
        for (ParkPositionRule rule : given) {
            rule.setRuleType(type.getTypeStr());
            rule.setPositionId(position.getId());
            rule.setParkingLotId(position.getParkingLotId());
            rules.add(rule);
        }
    }

    /** channel type "1" a lane camera (ITC), "2" a door station (VTO) */
    private void addChannels(List<ParkPointRelChannel> channels, List<ParkPointRelChannel> given, String type, ParkPoint point) {
        if (given == null) {
            return;
        }
        for (ParkPointRelChannel channel : given) {
            channel.setChannelType(type);
            channel.setPointId(point.getId());
            channel.setPositionId(point.getPositionId());
            channel.setParkingLotId(point.getParkingLotId());
            channels.add(channel);
        }
    }

    @Override
    public List<ParkPosition> getSimpleParkPositionList(long userId, Long parkingLotId, String positionName) {
        return parkPositionMapper.findSimplePositions(parkingLotId, positionName);
    }

    @Override
    public ParkPosition getSimplePosition(Long id) {
        // Returns whatever findById gives for the id.
        return parkPositionMapper.findById(id);
    }
}
