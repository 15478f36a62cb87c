package com.lanlavo.admin.biz.timezone.service;

/**
 * The time zone of the system.
 */
public interface TimeZoneService {

    void checkSystemTimeZone();
}
