/*
 * Wraps an SLF4J logger with a few plain message methods; getServiceLogger hands out a wrapper
 * over the logger named iams.service.
 */
package com.lanlavo.iams.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loggers of the intelligent analysis part.
 */
public final class EnhancedLogger {

    private final Logger logger;

    private EnhancedLogger(Logger logger) {
        this.logger = logger;
    }

    public static EnhancedLogger getServiceLogger() {
        // Returns a new wrapper on each call, all writing to the same named logger.
        return new EnhancedLogger(LoggerFactory.getLogger("iams.service"));
    }

    public boolean isDebugAble() {
        return logger.isDebugEnabled();
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(Throwable e) {
        // Logs the exception's message together with its stack trace; the message part may be
        // null.
        logger.error(e.getMessage(), e);
    }
}
