package com.lanlavo.ipms.v1s0.log.util;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

/**
 * The parking operation log: each operation with its parameters is written to the operation log.
 */
public final class LogProcessor {

    private static final LogProcessor INSTANCE = new LogProcessor();

    private final EnhancedLogger logger = EnhancedLogger.getLogger(LogProcessor.class);

    private LogProcessor() {
    }

    public static LogProcessor getInstance() {
        return INSTANCE;
    }

    public void addLog(LogContentEnum content, Locale locale, String[] params) {
        logger.info("operate log: {} [{}] {}", content.name(), locale, MessageFormat.format(content.getContent(), (Object[]) params));
    }

    public void addLog(LogContentEnum content, Locale locale, List<String> params) {
        addLog(content, locale, new String[] {String.join(",", params)});
    }
}
