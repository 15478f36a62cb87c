package com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.PageVehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The passing records (c_picrecord, sharded by month of CAP_DATE_UTC).
 */
public interface VehicleCaptureMapper {

    void batchInsert(@Param("list") List<VehicleCapture> list);

    void batchDelete(@Param("list") List<Long> pkList);

    /** one page of one month's range after the anchor, in the query's order */
    List<VehicleCapture> getPageCaptureRecords(RangeQuery rangeQuery);

    /** a page by row offset (the products without the range paging) */
    List<VehicleCapture> getVehicleCapturesByCondition(@Param("query") PageVehicleCapture query,
            @Param("startRow") int startRow, @Param("pageSize") int pageSize);

    List<VehicleCapture> findByIds(@Param("ids") List<Long> ids);

    /** the passing-record channels the roles may see */
    List<String> getVehicleCaptureChannelIds(@Param("roleIds") List<Long> roleIds);
}
