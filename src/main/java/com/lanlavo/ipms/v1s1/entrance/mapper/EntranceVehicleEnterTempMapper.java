package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The vehicles present in the parking lots (ipms_vehicle_enter_temp), one row per open entry record, of its id.
 */
public interface EntranceVehicleEnterTempMapper {

    EntranceVehicleRecord findById(@Param("id") Long id);

    int batchDelete(@Param("ids") List<Long> ids);
}
