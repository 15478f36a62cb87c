package com.lanlavo.ipms.v1s1.entrance.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The exit records (ipms_vehicle_exit_record).
 */
public interface EntranceVehicleExitMapper {

    /** the exits no longer belong to an entry record */
    int deleteEnterExitRelations(@Param("ids") List<Long> ids);
}
