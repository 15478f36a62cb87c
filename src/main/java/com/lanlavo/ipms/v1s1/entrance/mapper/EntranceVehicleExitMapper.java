package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The entrance vehicle exit rows of the parking part (SQL in resources/mapper/ipms). */
public interface EntranceVehicleExitMapper {

    List<EntranceVehicleRecord> getExitParkingTimeWithCalSpace(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);

    List<EntranceVehicleRecord> getExitVehicleCount(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);
}
