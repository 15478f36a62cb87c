/*
 * Declares the capture record operations the entrance part offers on top of the base service.
 */
package com.lanlavo.ipms.v1s0.entrance.service;

import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.bean.PageBean;
import com.lanlavo.commons.base.service.BaseService;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.bean.PageEntranceVehicleCapture;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleRecordUpdate;

/**
 * The capture records of the entrance cameras: page, correct, export.
 */
public interface EntranceVehicleCaptureService extends BaseService<EntranceVehicleCapture> {

    /**
     * Returns one page of records, chosen by the query's filters and page settings.
     */
    PageBean<EntranceVehicleCapture> getPageCaptureRecords(PageEntranceVehicleCapture pageEntranceVehicleCapture);

    void updateVehicleCaptureRecord(VehicleRecordUpdate info);

    /**
     * Takes the same query type as the page method, so the export is filtered by the same
     * criteria.
     */
    ExportFileBean exportVehicleCaptureRecords(PageEntranceVehicleCapture vehicleCapture);
}
