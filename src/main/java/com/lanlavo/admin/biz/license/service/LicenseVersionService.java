package com.lanlavo.admin.biz.license.service;

/**
 * The version of the licence in force, kept for the other nodes.
 */
public interface LicenseVersionService {

    void initLicenseVersion();
}
