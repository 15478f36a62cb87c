package com.lanlavo.admin.biz.sira.service;

/**
 * SIRA: the NTP server information the servers of the cluster sync with.
 */
public interface SIRAService {

    void initSIRAInCenter();

    void generateGetSIRANTPServerInfoTask();
}
