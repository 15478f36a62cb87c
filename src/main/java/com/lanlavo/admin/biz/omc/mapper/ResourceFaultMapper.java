package com.lanlavo.admin.biz.omc.mapper;

import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_omc_resource_fault.
 */
public interface ResourceFaultMapper {

    /** the newest fault of the resource and fault type, or null */
    OmcResourceFault getLatestFault(@Param("resourceCode") String resourceCode, @Param("faultType") Integer faultType);

    int insertFault(OmcResourceFault fault);

    /** clears the standing faults of the fault's resource code and fault type */
    int clearFault(OmcResourceFault fault);

    void deleteFaultsOfDevice(@Param("deviceCode") String deviceCode);
}
