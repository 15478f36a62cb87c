/*
 * Singleton that turns an operation, its result and its parameters into one info line. The three
 * shorter addLog overloads fill in SUCCESS or an empty parameter array and delegate to the
 * four-argument form. The token overload puts the user name and IP address in front. The text
 * comes from MessageFormat applied to the enum's pattern, replacing {0}, {1} in order; the locale
 * is only printed, not used for formatting.
 */
package com.lanlavo.obms.log;

import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.obms.log.type.LogContentEnum;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The obms operation log: each operation with its result is written to the "operate-log" logger.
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
        addLog(content, locale, OperateResultEnum.SUCCESS, params);
    }

    public void addLog(LogContentEnum content, Locale locale, String param) {
        addLog(content, locale, OperateResultEnum.SUCCESS, new String[] {param});
    }

    public void addLog(LogContentEnum content, Locale locale, OperateResultEnum result) {
        addLog(content, locale, result, new String[0]);
    }

    public void addLog(LogContentEnum content, Locale locale, OperateResultEnum result, String[] params) {
        // The cast passes the strings as the varargs array rather than as one argument. With
        // ADD_PASSAGE_RULE and {"R1", ""} the text is "add passage rule R1"; a placeholder with no
        // matching parameter, such as {1} when only one string is given, stays in the text
        // unchanged.
        logger.info("operate log: {} {} [{}] {}", content.name(), result.name(), locale,
            MessageFormat.format(content.getContent(), (Object[]) params));
    }

    /** the operation of the user (token) */
    public void addLog(TokenInfo tokenInfo, LogContentEnum content, Locale locale, OperateResultEnum result, String[] params) {
        logger.info("operate log: {}@{} {} {} [{}] {}", tokenInfo.getUserName(), tokenInfo.getIpAddr(), content.name(),
            result.name(), locale, MessageFormat.format(content.getContent(), (Object[]) params));
    }
}
