package com.lanlavo.admin.biz.organization.service;

import com.lanlavo.admin.biz.organization.bean.Organization;

/**
 * The organizations of the resource tree.
 */
public interface OrganizationService {

    /** the organization with the code, or null */
    Organization getOrgInfoByOrgCode(String orgCode);
}
