package com.lanlavo.admin.biz.organization.service;

import java.util.List;
import com.lanlavo.admin.biz.organization.bean.Organization;

/**
 * The organizations of the resource tree.
 */
public interface OrganizationService {

    /** the organization with the code, or null */
    Organization getOrgInfoByOrgCode(String orgCode);

    /** The organisation and all organisations below it. */
    List<Organization> getSelfAndChildOrganizations(String orgCode, String domain);

    /** Organisations by code (with childQueryLevel "1": it and its children, else all below it) or all, by domain. */
    List<Organization> getSimpleOrganizationByCondition(Organization condition);

    /** organisations (and their devices) whose code starts with the old prefix get the new prefix instead */
    void updateOrgCodePrefix(String oldOrgCodePrefix, String newOrgCodePrefix);
}
