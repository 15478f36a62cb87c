package com.lanlavo.admin.biz.license.service;

/**
 * The serial number (SN) of this machine that a licence is bound to.
 */
public interface LicenseSnService {

    void initLicenseSn();

    String getLicenseSn();
}
