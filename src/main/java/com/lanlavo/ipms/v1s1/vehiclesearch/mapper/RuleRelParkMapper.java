package com.lanlavo.ipms.v1s1.vehiclesearch.mapper;

import java.util.List;

/** The rule rel park rows of the parking part (SQL in resources/mapper/ipms). */
public interface RuleRelParkMapper {

    /**
     * Removes the rule rel park rows for every parking lot id in arg0.
     */
    void deleteRelationByParkingLotIds(List<Long> arg0);
}
