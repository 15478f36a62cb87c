package com.lanlavo.ipms.v1s1.capturemsg.mapper;

import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Tables of the entrance flow: cameras, captures, entry and exit records, idle counts of the parking lots.
 */
public interface CarCaptureMsgMapper {

    List<CameraInfo> getAllCameraInfos();

    CameraInfo getCameraInfo(@Param("channelId") String channelId);

    int insertCapture(EntranceVehicleCapture capture);

    List<EntranceVehicleRecord> getOpenEnterRecords(@Param("carNums") List<String> carNums);

    List<EntranceVehicleRecord> getOpenEnterRecordsOfLot(@Param("parkingLotId") Long parkingLotId);

    int insertEnterRecord(EntranceVehicleRecord record);

    /** the entry's vehicle is present in its lot (ipms_vehicle_enter_temp) */
    int insertPresentVehicle(EntranceVehicleRecord record);

    /** the entry's vehicle has left its lot */
    int deletePresentVehicle(@Param("id") Long id);

    int insertExitRecord(EntranceVehicleRecord record);

    int closeEnterRecord(EntranceVehicleRecord record);

    int addIdleCount(@Param("parkingLotId") Long parkingLotId, @Param("delta") int delta);
}
