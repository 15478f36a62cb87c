/*
 * MyBatis mapper interface that reads organizations by code, by id, by a condition object or all
 * at once, and rewrites organization code prefixes in bulk; each @Param name binds its argument to
 * the matching placeholder in the SQL mapping.
 */
package com.lanlavo.admin.biz.organization.mapper;

import com.lanlavo.admin.biz.organization.bean.OrganizationBean;

import java.util.List;
import com.lanlavo.admin.biz.organization.bean.Organization;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_org.
 */
public interface OrganizationMapper {

    Organization getOrgInfoByOrgCode(@Param("orgCode") String orgCode);

    List<Organization> getSimpleOrganizationByCondition(Organization condition);

    OrganizationBean findBeanById(@Param("id") Long id);

    OrganizationBean findBeanByCode(@Param("orgCode") String orgCode);

    List<Organization> findAll();
    /**
     * Both prefix updates return the number of rows the statement changed.
     */
    int updateOrgCodePrefix(@Param("oldPrefix") String oldPrefix, @Param("newPrefix") String newPrefix);

    int updateDeviceOrgCodePrefix(@Param("oldPrefix") String oldPrefix, @Param("newPrefix") String newPrefix);
}
