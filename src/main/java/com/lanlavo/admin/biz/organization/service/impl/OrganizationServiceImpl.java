package com.lanlavo.admin.biz.organization.service.impl;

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
}
