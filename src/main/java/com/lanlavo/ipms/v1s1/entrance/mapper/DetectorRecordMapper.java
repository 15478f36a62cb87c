package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkingspace.bean.DetectorCapture;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The records of the parking space detectors (ipms_detector_record): which vehicle, by its entry, stands on a space.
 */
public interface DetectorRecordMapper {

    /** the spaces' records no longer point at the entries */
    int deleteEnterParkingRelation(@Param("enterRecordIds") List<Long> enterRecordIds);

    List<DetectorCapture> getDriveInVehicleCount(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);

    List<DetectorCapture> getDriveOutParkingTime(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);

    List<DetectorCapture> getPresentParkingTimeWithCalSpace(@Param("arg0") List<Long> arg0, @Param("arg1") Object arg1, @Param("arg2") Long arg2);

    List<DetectorCapture> getPresentVehicleCount(List<Long> arg0);

    ParkingLotStatistics getVehicleCount(Long arg0);
}
