/*
 * Declares the passing-record operations: paged and range-query reads, export, a session-based
 * cancel, and batch insert and delete of rows in the monthly shards.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.service;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.PageVehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;

import java.util.List;

/**
 * The passing records (c_picrecord): pages across the monthly shards, exports, writes.
 */
public interface VehicleCaptureService {

    /**
     * Declares a checked Exception, so callers must catch or propagate it; the three paging
     * arguments are boxed Integers and may arrive as null.
     */
    List<VehicleCapture> getPageCaptureRecords(PageVehicleCapture pageVehicleCapture, Integer page,
            Integer currentPageNo, Integer lastPageSize) throws Exception;

    List<VehicleCapture> getVehicleCapturesByRangeQuery(RangeQuery rangeQuery);

    ExportFileBean exportCaptureRecords(PageVehicleCapture pageVehicleCapture);

    List<VehicleCapture> getVehicleCaptures(PageVehicleCapture pageVehicleCapture);

    void cancelCaptureRecords(String session);

    void batchInsert(List list);

    void batchDelete(List<Long> pkList);
}
