/*
 * Mapper interface for per-lot event settings: batch insert, delete by lot ids, single and status
 * updates, and reads by id or by lot ids with an event type filter. Both filter arguments are
 * named through @Param.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The parking lot event rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkingLotEventMapper {

    void batchDeleteByParkingLotIds(List<Long> arg0);

    void batchInsert(List<ParkEventConfig> arg0);

    int batchUpdateStatus(ParkEventConfig config);

    ParkEventConfig findById(Long id);

    List<ParkEventConfig> findByParkingLotIds(@Param("parkingLotIds") List<Long> parkingLotIds, @Param("eventType") String eventType);

    int updateEvent(ParkEventConfig config);
}
