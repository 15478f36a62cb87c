package com.lanlavo.admin.biz.subsystem.mapper;

/**
 * Subsystems deployed beside the platform (adm_subsystem).
 */
public interface SubsystemMapper {

    int countDeployed(String code);
}
