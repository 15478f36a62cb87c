/*
 * checkSystemTimeZone compares the configured zone with the JVM default and, when their IDs
 * differ, logs both and makes the configured zone the default for the whole JVM.
 */
package com.lanlavo.admin.biz.timezone.service.impl;

import com.lanlavo.admin.biz.timezone.service.TimeZoneService;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.TimeZone;

import javax.annotation.Resource;

import org.springframework.core.env.Environment;

import org.springframework.stereotype.Service;

/**
 * The program takes the operating system's zone again when it changed (setting lanlavo.timezone.system, else the TZ of the environment).
 */
@Service
public class TimeZoneServiceImpl implements TimeZoneService {

    private static final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private Environment environment;

    @Override
    public void checkSystemTimeZone() {
        // String.valueOf turns an unset TZ into the text "null", which the next check treats like
        // an empty value and returns early.
        String zone = environment.getProperty("lanlavo.timezone.system", String.valueOf(System.getenv("TZ")));
        if ("null".equals(zone) || zone.isEmpty()) {
            return;
        }
        // An ID the JDK does not recognise gives GMT, which is then compared and set like any
        // other zone.
        TimeZone system = TimeZone.getTimeZone(zone);
        if (!system.getID().equals(TimeZone.getDefault().getID())) {
            logger.info("system time zone changed: " + TimeZone.getDefault().getID() + " -> " + system.getID());
            TimeZone.setDefault(system);
        }
    }
}
