package com.lanlavo.admin.biz.organization.mapper;

import java.util.List;
import com.lanlavo.admin.biz.organization.bean.Organization;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_org.
 */
public interface OrganizationMapper {

    Organization getOrgInfoByOrgCode(@Param("orgCode") String orgCode);

    List<Organization> getSimpleOrganizationByCondition(Organization condition);

    int updateOrgCodePrefix(@Param("oldPrefix") String oldPrefix, @Param("newPrefix") String newPrefix);

    int updateDeviceOrgCodePrefix(@Param("oldPrefix") String oldPrefix, @Param("newPrefix") String newPrefix);
}
