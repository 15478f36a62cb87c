package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.mapper.OrganizationMapper;
import java.util.List;

/**
 * The organizations devices belong to.
 */
public interface DeviceGroupService {

    /** the organization of the code, null when there is none */
    OrganizationBean getByOrgCode(String orgCode);

    /** moves the devices and their channels' owner rows into the organization */
    void updatePrivilege(List<String> deviceCodes, String orgCode);
}
