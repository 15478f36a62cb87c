package com.lanlavo.admin.biz.license.service;

import com.lanlavo.admin.biz.license.bean.LicenseInfo;
import com.lanlavo.admin.constants.LicenseModuleEnum;

/**
 * The platform's licence: loaded from the licence file, it grants the modules.
 */
public interface LicenseService {

    /** (re)loads the licence from the licence file */
    void loadLicense();

    /** the licence in force (loaded on first use) */
    LicenseInfo getLicenseInfo();

    /** how many channels of the module are in use */
    int getUsedCount(LicenseModuleEnum module);
}
