package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The entry records (ipms_vehicle_enter_record) and the roles and channels of the users who read them.
 */
public interface EntranceVehicleEnterMapper extends BaseMapper<EntranceVehicleRecord, Long> {

    List<EntranceVehicleRecord> getPageVehicleEnterRecords(PageVehicleRecord query);

    VehicleEnterExitRecord getEnterRecordInfo(@Param("id") Long id);

    EntranceVehicleRecord findById(@Param("id") Long id);

    List<EntranceVehicleRecord> findByIds(@Param("ids") List<Long> ids);

    int batchDelete(@Param("ids") List<Long> ids);

    /** sets the status and the force-exit record of the entry */
    int forceExitEnterVehicle(EntranceVehicleRecord record);

    /** sets the exit record of each entry */
    int batchUpdateRelExitRecord(@Param("list") List<EntranceVehicleRecord> list);

    List<Long> getRoleIds(@Param("userId") Long userId);

    List<String> findPrivilegeChannels(@Param("roleIds") List<Long> roleIds);

    /** 1 super administrator, 2 administrator, others user roles */
    List<Integer> getRoleTypes(@Param("roleIds") List<Long> roleIds);
}
