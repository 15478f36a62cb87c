/*
 * Mapper interface for park position rows: insert, deletes, lookups by id, ids or lots, and
 * counts.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The park position rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkPositionMapper {

    void batchDelete(List<Long> arg0);

    void deleteByParkingLotIds(List<Long> arg0);

    ParkPosition findById(Long id);

    List<ParkPosition> findPositionsByParkingLotId(Long arg0);

    List<ParkPosition> findPositionsByParkingLotIds(List<Long> arg0);

    List<ParkPosition> findSimplePositions(@Param("parkingLotId") Long parkingLotId, @Param("positionName") String positionName);

    List<ParkPosition> getAll();

    int getOtherParkingLotPositionCount(Long arg0);

    int getParkingLotPositionCount();

    List<ParkPosition> getPositionByIds(List<Long> arg0);

    int insertPosition(ParkPosition position);
}
