package com.lanlavo.ipms.v1s1.entrance.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The records of the parking space detectors (ipms_detector_record): which vehicle, by its entry, stands on a space.
 */
public interface DetectorRecordMapper {

    /** the spaces' records no longer point at the entries */
    int deleteEnterParkingRelation(@Param("enterRecordIds") List<Long> enterRecordIds);
}
