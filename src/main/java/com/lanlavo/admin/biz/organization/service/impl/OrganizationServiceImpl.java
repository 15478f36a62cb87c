package com.lanlavo.admin.biz.organization.service.impl;

import org.springframework.transaction.annotation.Transactional;
import java.util.List;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.mapper.OrganizationMapper;
import com.lanlavo.admin.biz.organization.service.OrganizationService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Organizations in MariaDB.
 */
@Service
public class OrganizationServiceImpl implements OrganizationService {

    @Resource
    private OrganizationMapper organizationMapper;

    @Override
    public Organization getOrgInfoByOrgCode(String orgCode) {
        return organizationMapper.getOrgInfoByOrgCode(orgCode);
    }

    @Override
    public List<Organization> getSelfAndChildOrganizations(String orgCode, String domain) {
        Organization condition = new Organization(domain);
        condition.setOrgCode(orgCode);
        return organizationMapper.getSimpleOrganizationByCondition(condition);
    }

    @Override
    public List<Organization> getSimpleOrganizationByCondition(Organization condition) {
        return organizationMapper.getSimpleOrganizationByCondition(condition);
    }

    @Override
    @Transactional
    public void updateOrgCodePrefix(String oldOrgCodePrefix, String newOrgCodePrefix) {
        organizationMapper.updateOrgCodePrefix(oldOrgCodePrefix, newOrgCodePrefix);
        organizationMapper.updateDeviceOrgCodePrefix(oldOrgCodePrefix, newOrgCodePrefix);
    }
}
