package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.AcsDeviceExtractTime;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The time spans of the devices' next access-record extractions (obms_acs_device_extract_time).
 */
public interface ExtractRecordTimeDao {

    /** the extraction times of the devices of the server */
    List<AcsDeviceExtractTime> getExtractDevicesWithServer(@Param("serverCode") String serverCode);

    /** adds the devices' rows; a device that has one keeps its start time and takes the new end time */
    int insertIntoDeviceExtractTime(@Param("list") List<AcsDeviceExtractTime> list);

    /** sets the device's next start time */
    int updateExtractDevice(AcsDeviceExtractTime acsDeviceExtractTime);
}
