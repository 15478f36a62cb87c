/*
 * Looks up organizations by code and moves devices into one. updatePrivilege resolves the code
 * through getByOrgCode and then writes that organization's id onto the device rows and onto their
 * channels' owner org.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceGroupService;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.mapper.OrganizationMapper;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The organizations devices belong to.
 */
@Service
public class DeviceGroupServiceImpl implements DeviceGroupService {

    @Resource
    private OrganizationMapper organizationMapper;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Override
    public OrganizationBean getByOrgCode(String orgCode) {
        // A null code returns null without calling the mapper.
        return orgCode == null ? null : organizationMapper.findBeanByCode(orgCode);
    }

    @Override
    public void updatePrivilege(List<String> deviceCodes, String orgCode) {
        OrganizationBean org = getByOrgCode(orgCode);
        // An unknown or null org code, or a null or empty code list, makes this a no-op, so
        // neither update runs.
        if (org != null && deviceCodes != null && !deviceCodes.isEmpty()) {
            // The device rows get the id first, then the channel owner org gets the same id.
            deviceManagerMapper.updateDeviceOrgIdByCodes(deviceCodes, org.getId());
            deviceManagerMapper.updateChnOwnerOrgIdByCodes(deviceCodes, org.getId());
        }
    }
}
