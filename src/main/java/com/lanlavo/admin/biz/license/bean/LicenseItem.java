/*
 * Holds what the licence grants one module: its status and a count.
 */
package com.lanlavo.admin.biz.license.bean;

import com.lanlavo.admin.constants.LicenseModuleEnum;

import java.io.Serializable;

/**
 * What the licence grants for one module: status 1 granted, 0 not; the channels granted.
 */
public class LicenseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private LicenseModuleEnum module;

    /**
     * 1 means granted and 0 means not; LicenseServiceImpl sets 0 for every module.
     */
    private int status;

    /**
     * The number of channels granted; 0 when the module is unlicensed.
     */
    private int count;

    public LicenseModuleEnum getModule() {
        return module;
    }

    public void setModule(LicenseModuleEnum module) {
        this.module = module;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
