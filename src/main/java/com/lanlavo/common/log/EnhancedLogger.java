package com.lanlavo.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The named loggers of the parking and common parts.
 */
public final class EnhancedLogger {

    private final Logger logger;

    private EnhancedLogger(String name) {
        this.logger = LoggerFactory.getLogger(name);
    }

    public static EnhancedLogger getLogger(Class<?> clazz) {
        return new EnhancedLogger(clazz.getName());
    }

    public static EnhancedLogger getOtherLogger() {
        return new EnhancedLogger("other");
    }

    public static EnhancedLogger getMultCameraLogger() {
        return new EnhancedLogger("multCamera");
    }

    public static EnhancedLogger getTimeConsumeLogger() {
        return new EnhancedLogger("timeConsume");
    }

    public static EnhancedLogger getApiLogger() {
        return new EnhancedLogger("api");
    }

    public static EnhancedLogger getBusinessLogger() {
        return new EnhancedLogger("business");
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isDebugAble() {
        return logger.isDebugEnabled();
    }

    public void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }

    public void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public void error(String message, Object... args) {
        logger.error(message, args);
    }

    public void error(Throwable e) {
        logger.error(e.getMessage(), e);
    }
}
