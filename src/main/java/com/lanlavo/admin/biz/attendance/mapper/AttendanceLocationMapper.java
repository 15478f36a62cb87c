package com.lanlavo.admin.biz.attendance.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Attendance locations (adm_attendance_location): a location takes the records of device channels.
 */
public interface AttendanceLocationMapper {

    List<String> getLocationNamesByDeviceCode(@Param("deviceCode") String deviceCode);

    List<String> getLocationNamesByChannelId(@Param("channelIds") List<String> channelIds);

    List<String> getDeviceCodes();

    int deleteByDeviceCode(@Param("deviceCode") String deviceCode);
}
