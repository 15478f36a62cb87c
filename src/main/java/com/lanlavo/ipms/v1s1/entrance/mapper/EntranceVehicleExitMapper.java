package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The exit records (ipms_vehicle_exit_record).
 */
public interface EntranceVehicleExitMapper {

    /** the exits no longer belong to an entry record */
    int deleteEnterExitRelations(@Param("ids") List<Long> ids);

    List<EntranceVehicleRecord> getExitParkingTimeWithCalSpace(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);

    List<EntranceVehicleRecord> getExitVehicleCount(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);
}
