package com.lanlavo.admin.biz.eco.service;

/**
 * Data subscriptions of outside systems.
 */
public interface DataSubscribeService {

    void initDataSubscribeCache();
}
