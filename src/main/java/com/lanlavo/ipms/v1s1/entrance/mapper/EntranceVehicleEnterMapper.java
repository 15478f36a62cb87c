package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The entrance vehicle enter rows of the parking part (SQL in resources/mapper/ipms). */
public interface EntranceVehicleEnterMapper {

    List<EntranceVehicleRecord> getEnterVehicleInfo(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1, @Param("arg2") Long arg2);

    VehicleEnterExitRecord getRecentEnterOrExitTime();
}
