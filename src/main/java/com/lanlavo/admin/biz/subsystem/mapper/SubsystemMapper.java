/*
 * MyBatis queries of the adm_subsystem rows: a count of deployed rows by code, one row by access
 * key, and all rows.
 */
package com.lanlavo.admin.biz.subsystem.mapper;

import com.lanlavo.admin.biz.subsystem.bean.SubsystemBean;

import java.util.List;

/**
 * Subsystems deployed beside the platform (adm_subsystem).
 */
public interface SubsystemMapper {

    int countDeployed(String code);

    SubsystemBean getOneByAccessKey(String accessKey);

    List<SubsystemBean> findAllSubsystems();
}
