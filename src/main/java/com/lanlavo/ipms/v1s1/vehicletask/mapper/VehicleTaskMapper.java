package com.lanlavo.ipms.v1s1.vehicletask.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import com.lanlavo.ipms.v1s1.vehicletask.bean.VehicleTask;

/**
 * The vehicle task rows (ipms_vehicle_task) and the tasks the vehicles, groups and parking lots call for.
 */
public interface VehicleTaskMapper {

    List<VehicleTask> getTaskByCarNums(@Param("carNums") List<String> carNums, @Param("allowList") boolean allowList,
            @Param("blockList") boolean blockList, @Param("expired") boolean expired, @Param("now") long now);

    List<VehicleTask> getTaskByItcDevs(@Param("deviceCodes") List<String> deviceCodes, @Param("allowList") boolean allowList,
            @Param("blockList") boolean blockList, @Param("expired") boolean expired, @Param("now") long now);

    List<VehicleTask> getTaskRecordsByCarNums(@Param("carNums") List<String> carNums);

    List<VehicleTask> getTaskRecordsByItcDevs(@Param("deviceCodes") List<String> deviceCodes);

    List<VehicleTask> getFailTaskByCarNums(@Param("carNums") List<String> carNums);

    List<VehicleTask> getFailTaskByDevs(@Param("deviceCodes") List<String> deviceCodes);

    List<VehicleTask> getAllFailTasks();

    /** a row per statement, so each task gets its id (the driver gives back only the first of a multi-row insert) */
    default int batchInsert(List<VehicleTask> list) {
        list.forEach(this::insert);
        return list.size();
    }

    int insert(VehicleTask task);

    int batchUpdate(@Param("list") List<VehicleTask> list);

    int batchDelete(@Param("ids") List<Long> ids);

    /** true when no vehicle task of the parking lot's entrance cameras failed */
    boolean getParkIssueStatusByParkingLotId(@Param("parkingLotId") long parkingLotId);
}
