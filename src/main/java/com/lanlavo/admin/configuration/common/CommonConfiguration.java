package com.lanlavo.admin.configuration.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Switches of the platform read from the settings.
 */
@Configuration
public class CommonConfiguration {

    /** whether the caches read from the database are loaded again every five minutes (ScheduledTask) */
    public static boolean db_cache_reload_switch;

    @Value("${lanlavo.db-cache-reload:true}")
    public void setDbCacheReloadSwitch(boolean dbCacheReloadSwitch) {
        db_cache_reload_switch = dbCacheReloadSwitch;
    }

    /** whether a CMS client (another server) must run the product and version of this platform to register */
    @Value("${lanlavo.cms-client.validate-version:true}")
    private boolean validateCmsClientVersion;

    public boolean isValidateCmsClientVersion() {
        return validateCmsClientVersion;
    }

    // access control (obms): the authority tasks to door devices

    /** persons taken from one device's waiting tasks at a time */
    @Value("${lanlavo.obms.authority.batch-take-person-count:100}")
    private int batchTakePersonCount;

    /** devices issued to at the same time */
    @Value("${lanlavo.obms.authority.concurrent-device-count:20}")
    private int concurrentDeviceCount;

    /** milliseconds between two checks of the passage tasks' progress */
    @Value("${lanlavo.obms.authority.passage-task-progress-interval:10000}")
    private int passageTaskProgressInterval;

    /** milliseconds between two checks for ACDG answers overdue */
    @Value("${lanlavo.obms.authority.check-overtime-interval:10000}")
    private long checkOverTimeWaitAcdgReportTaskIntervalTime;

    /** milliseconds ACDG has per person of an authorization before it counts as failed */
    @Value("${lanlavo.obms.authority.wait-per-user-overtime:3000}")
    private long waitAcdgReportTaskPerUserOverTime;

    /** milliseconds the task builder sleeps on a small Windows machine every authoritySleepDeviceLimit devices */
    @Value("${lanlavo.obms.authority.thread-sleep-time:100}")
    private int authorityThreadSleepTime;

    @Value("${lanlavo.obms.authority.sleep-device-limit:50}")
    private int authoritySleepDeviceLimit;

    @Value("${lanlavo.obms.authority.system-processor-limit:4}")
    private int authoritySystemProcessorLimit;

    public int getBatchTakePersonCount() {
        return batchTakePersonCount;
    }

    public int getConcurrentDeviceCount() {
        return concurrentDeviceCount;
    }

    public int getPassageTaskProgressInterval() {
        return passageTaskProgressInterval;
    }

    public long getCheckOverTimeWaitAcdgReportTaskIntervalTime() {
        return checkOverTimeWaitAcdgReportTaskIntervalTime;
    }

    public long getWaitAcdgReportTaskPerUserOverTime() {
        return waitAcdgReportTaskPerUserOverTime;
    }

    public int getAuthorityThreadSleepTime() {
        return authorityThreadSleepTime;
    }

    public int getAuthoritySleepDeviceLimit() {
        return authoritySleepDeviceLimit;
    }

    public int getAuthoritySystemProcessorLimit() {
        return authoritySystemProcessorLimit;
    }
}
