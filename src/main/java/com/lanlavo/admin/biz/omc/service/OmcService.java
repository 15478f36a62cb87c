package com.lanlavo.admin.biz.omc.service;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;

import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;

/**
 * The OMC (operation and maintenance centre) records of resource faults.
 */
public interface OmcService {

    /**
     * Records a fault report: status 1 raises a fault of the resource, status 0 clears its standing faults of
     * that fault type.
     */
    void addResourceFaults(OmcResourceFault resourceFault);

    /** removes the faults of the device and its channels */
    void deleteOmcData(DeviceBean deviceBean);
}
