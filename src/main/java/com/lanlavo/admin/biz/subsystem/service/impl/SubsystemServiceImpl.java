/*
 * Tells whether a subsystem is deployed by counting its deployed rows under the enum's code.
 */
package com.lanlavo.admin.biz.subsystem.service.impl;

import com.lanlavo.admin.biz.subsystem.mapper.SubsystemMapper;
import com.lanlavo.admin.biz.subsystem.service.SubsystemService;
import com.lanlavo.admin.constants.SubsystemEnum;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads which subsystems are deployed.
 */
@Service
public class SubsystemServiceImpl implements SubsystemService {

    @Resource
    private SubsystemMapper subsystemMapper;

    @Override
    public boolean isDeployed(SubsystemEnum subsystem) {
        // Any count above zero means deployed, so more than one row for a code still gives true.
        return subsystemMapper.countDeployed(subsystem.getCode()) > 0;
    }
}
