/*
 * Wraps an slf4j Logger, obtained either for a class or for a fixed area name such as "alarm" or
 * "mq", and passes each call on to it; the factory methods build a new wrapper on each call. A
 * static per-thread start time, shared by every instance, lets recordTime and infoWithTimeCost
 * time a step on one thread even through different loggers.
 */
package com.lanlavo.admin.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's loggers, one per business area or class. Messages take slf4j's {} arguments; a last Throwable
 * argument is logged with its stack trace.
 */
public final class EnhancedLogger {

    /**
     * Per thread, so steps timed at once on different threads do not overwrite each other's start.
     */
    private static final ThreadLocal<Long> START_TIME = new ThreadLocal<>();

    private final Logger logger;

    private EnhancedLogger(Logger logger) {
        this.logger = logger;
    }

    private static EnhancedLogger named(String name) {
        return new EnhancedLogger(LoggerFactory.getLogger(name));
    }

    public static EnhancedLogger getLogger(Class<?> clazz) {
        return new EnhancedLogger(LoggerFactory.getLogger(clazz));
    }

    public static EnhancedLogger getOtherLogger() {
        return named("other");
    }

    public static EnhancedLogger getAlarmLogger() {
        return named("alarm");
    }

    public static EnhancedLogger getApiLogger() {
        return named("api");
    }

    public static EnhancedLogger getBusinessLogger() {
        return named("business");
    }

    public static EnhancedLogger getCascadingLogger() {
        return named("cascading");
    }

    public static EnhancedLogger getFaceLogger() {
        return named("face");
    }

    public static EnhancedLogger getMqLogger() {
        return named("mq");
    }

    public static EnhancedLogger getMsgLogger() {
        return named("msg");
    }

    public static EnhancedLogger getMultCameraLogger() {
        return named("multCamera");
    }

    public static EnhancedLogger getPushLogger() {
        return named("push");
    }

    public static EnhancedLogger getServiceLogger() {
        return named("service");
    }

    public static EnhancedLogger getTimeConsumeLogger() {
        return named("timeConsume");
    }

    /**
     * Gives the same answer as isDebugEnabled.
     */
    public boolean isDebugAble() {
        return logger.isDebugEnabled();
    }

    public boolean isDebugEnabled() {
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

    public void error(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", and the throwable itself is
        // passed so its stack trace is logged.
        logger.error(String.valueOf(throwable.getMessage()), throwable);
    }

    /** Logs a message with the sensitive value in it masked. */
    public void sensitiveInfo(String message, String sensitive) {
        // Every occurrence is replaced: message "login pwd=abc" with sensitive "abc" logs "login
        // pwd=******"; a null or empty value logs the message unchanged.
        logger.info(sensitive == null || sensitive.isEmpty() ? message : message.replace(sensitive, "******"));
    }

    /**
     * Notes the time a step starts (per thread), for infoWithTimeCost.
     */
    public void recordTime() {
        // Overwrites any earlier start on this thread, and nothing clears it, so later
        // infoWithTimeCost calls keep measuring from here.
        START_TIME.set(System.currentTimeMillis());
    }

    /**
     * Logs the message with the milliseconds since recordTime on this thread.
     */
    public void infoWithTimeCost(String message) {
        Long start = START_TIME.get();
        // No recorded start gives 0; a start at 1000 ms and now at 1250 ms logs "<message> cost
        // 250 ms".
        long cost = start == null ? 0 : System.currentTimeMillis() - start;
        logger.info("{} cost {} ms", message, cost);
    }
}
