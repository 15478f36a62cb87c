package com.lanlavo.admin.biz.storage.service;

/**
 * Storage statistics of the servers.
 */
public interface StatisticsService {

    /** drops the disk statistics of the server at ip (the server came back with another address) */
    void cleanDiskOnSystemStartByIp(String ip);
}
