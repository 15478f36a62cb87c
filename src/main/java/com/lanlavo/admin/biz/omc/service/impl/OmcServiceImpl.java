/*
 * Writes resource faults through ResourceFaultMapper. A status matching TrueFalse.TRUE inserts a
 * row stamped with faultTime, and any other status clears the standing rows stamped with
 * recoverTime. Deleting a device removes all its fault rows.
 */
package com.lanlavo.admin.biz.omc.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.mapper.ResourceFaultMapper;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.commons.enums.TrueFalse;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Resource faults in MariaDB: a raised fault is a new row, a clear closes the standing rows.
 */
@Service
public class OmcServiceImpl implements OmcService {

    @Resource
    private ResourceFaultMapper resourceFaultMapper;

    @Override
    public void addResourceFaults(OmcResourceFault resourceFault) {
        if (TrueFalse.TRUE.getIntCode() == resourceFault.getStatus()) {
            resourceFault.setFaultTime(new Date());
            // faultTime is set before insertFault so the row is written with it.
            resourceFaultMapper.insertFault(resourceFault);
        } else {
            resourceFault.setRecoverTime(new Date());
            resourceFaultMapper.clearFault(resourceFault);
        }
    }

    @Override
    public void deleteOmcData(DeviceBean deviceBean) {
        // Only the device code is used from the bean.
        resourceFaultMapper.deleteFaultsOfDevice(deviceBean.getCode());
    }
}
