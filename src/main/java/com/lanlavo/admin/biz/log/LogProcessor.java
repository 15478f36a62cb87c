package com.lanlavo.admin.biz.log;

import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.aop.type.LogType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Writes the operation log: the content in the user's language with its parameters, and the result.
 */
public final class LogProcessor {

    private static final LogProcessor INSTANCE = new LogProcessor();

    private final EnhancedLogger logger = EnhancedLogger.getLogger(LogProcessor.class);

    private LogProcessor() {
    }

    public static LogProcessor getInstance() {
        return INSTANCE;
    }

    public void addLog(LogContentEnum content, Locale locale, List<String> params, OperateResultEnum result) {
        String text = content == null ? "" : ResourceBundleUtil.get(content.getI18n(), locale);
        logger.info("operation log: " + text + (params == null ? "" : " " + params) + " result=" + result);
    }

    public void addLog(LogContentEnum content, Locale locale, OperateResultEnum result, String... params) {
        addLog(content, locale, Arrays.asList(params), result);
    }

    /** A successful log of the one parameter. */
    public void addLog(LogContentEnum content, Locale locale, String param) {
        addLog(content, locale, Arrays.asList(param), OperateResultEnum.SUCCESS);
    }

    /** A log whose result is given by its code ("1" success). */
    public void addLog(LogContentEnum content, Locale locale, String resultCode, String... params) {
        addLog(content, locale, Arrays.asList(params),
            String.valueOf(OperateResultEnum.SUCCESS.getCode()).equals(resultCode) ? OperateResultEnum.SUCCESS : OperateResultEnum.FAIL);
    }

    /** A system log of an object (its code and name), in the default language, with its parameters. */
    public void addLog(LogContentEnum content, String objectCode, String objectName, Locale locale, String... params) {
        addLog(content, locale, Arrays.asList(params), OperateResultEnum.SUCCESS);
    }

    /** A successful operation with the parameters. */
    public void addLog(LogContentEnum content, Locale locale, List<String> params) {
        addLog(content, locale, params, OperateResultEnum.SUCCESS);
    }

    /** A log of a client module with its text. */
    public void addLog(LogType type, String module, String message) {
        logger.info("operation log: " + type + " " + module + " " + message);
    }
}
