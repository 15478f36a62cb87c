package com.lanlavo.admin.biz.attendance.service;

import java.util.List;

/**
 * Synchronisation of attendance records from the devices of the attendance locations.
 */
public interface AttendanceSyncService {

    /** A force-deleted device leaves the attendance locations. */
    void processDeviceForceDelete(String deviceCode);

    /** The automatic synchronisation rule: the devices whose records are synchronised. */
    List<String> getAutomaticSynchronizeRule();
}
