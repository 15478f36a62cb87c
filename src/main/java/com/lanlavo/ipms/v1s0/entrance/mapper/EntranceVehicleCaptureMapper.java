/*
 * Declares the entrance capture queries beyond those the base mapper provides.
 */
package com.lanlavo.ipms.v1s0.entrance.mapper;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.bean.PageEntranceVehicleCapture;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleRecordUpdate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The captures of the entrance cameras (ipms_entrance_capture).
 */
public interface EntranceVehicleCaptureMapper extends BaseMapper<EntranceVehicleCapture, Long> {

    List<EntranceVehicleCapture> getPageCaptureRecords(PageEntranceVehicleCapture query);

    List<EntranceVehicleCapture> findByIds(@Param("ids") List<Long> ids);

    /**
     * Returns the affected row count, so 0 means no record matched.
     */
    int updateVehicleCaptureRecordInfo(VehicleRecordUpdate info);
}
