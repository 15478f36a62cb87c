package com.lanlavo.admin.biz.subsystem.service;

import com.lanlavo.admin.constants.SubsystemEnum;

/**
 * The subsystems deployed beside the platform.
 */
public interface SubsystemService {

    boolean isDeployed(SubsystemEnum subsystem);
}
