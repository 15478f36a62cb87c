package com.lanlavo.admin.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's loggers, one per business area.
 */
public final class EnhancedLogger {

    private static final EnhancedLogger OTHER_LOGGER = new EnhancedLogger(LoggerFactory.getLogger("other"));

    private static final EnhancedLogger ALARM_LOGGER = new EnhancedLogger(LoggerFactory.getLogger("alarm"));

    private final Logger logger;

    private EnhancedLogger(Logger logger) {
        this.logger = logger;
    }

    public static EnhancedLogger getOtherLogger() {
        return OTHER_LOGGER;
    }

    public static EnhancedLogger getAlarmLogger() {
        return ALARM_LOGGER;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void error(String message) {
        logger.error(message);
    }
}
