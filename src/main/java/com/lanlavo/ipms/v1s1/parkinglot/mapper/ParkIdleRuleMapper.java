package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkIdleRule;
import java.util.List;

/** The park idle rule rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkIdleRuleMapper {

    void batchInsertRules(List<ParkIdleRule> arg0);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkIdleRule> findRulesByParkingLotId(String arg0);
}
