package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import java.util.List;

/** The park position rule rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkPositionRuleMapper {

    int batchInsertRules(List<ParkPositionRule> rules);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkPositionRule> findPositionRulesByParkingLotId(Long arg0);
}
