package com.lanlavo.admin.biz.subsystem.service;

import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegister;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegisterDetailResult;

import java.util.List;

/**
 * Registration of the subsystems (plugins) with the platform: routes, cache and the AT token.
 */
public interface SubsystemRegisterService {

    SubsystemRegister subsystemRegister(SubsystemRegister subsystemRegister);

    void initSubsystemRouteAndCache();

    List<SubsystemRegisterDetailResult> getSubsystemRegisterFailedRecord();

    void cancelSubsystemRoute(String address, String securityAddress, boolean isOfflineLine);
}
