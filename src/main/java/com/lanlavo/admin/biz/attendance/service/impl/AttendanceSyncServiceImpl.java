/*
 * Delegates straight to the location mapper: a forced device delete removes that device's location
 * rows, and the automatic synchronize rule is just the list of device codes the mapper returns.
 */
package com.lanlavo.admin.biz.attendance.service.impl;

import com.lanlavo.admin.biz.attendance.mapper.AttendanceLocationMapper;
import com.lanlavo.admin.biz.attendance.service.AttendanceSyncService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Attendance synchronisation over adm_attendance_location.
 */
@Service
public class AttendanceSyncServiceImpl implements AttendanceSyncService {

    @Resource
    private AttendanceLocationMapper attendanceLocationMapper;

    @Override
    public void processDeviceForceDelete(String deviceCode) {
        // The deleted-row count is dropped, so a code with no rows passes silently.
        attendanceLocationMapper.deleteByDeviceCode(deviceCode);
    }

    @Override
    public List<String> getAutomaticSynchronizeRule() {
        return attendanceLocationMapper.getDeviceCodes();
    }
}
