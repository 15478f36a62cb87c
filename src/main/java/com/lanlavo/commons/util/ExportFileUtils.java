package com.lanlavo.commons.util;

import java.util.Locale;

/**
 * Helpers of the exports.
 */
public final class ExportFileUtils {

    private ExportFileUtils() {
    }

    /** the exports are written in Chinese for a Chinese locale, else in English */
    public static Locale getZhOrEnLocal(Locale locale) {
        return null != locale && Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? Locale.SIMPLIFIED_CHINESE
                : Locale.ENGLISH;
    }

    /** prefix_yyyyMMddHHmmss.xlsx */
    public static String getExportExcelFileName(String prefix) {
        return prefix + "_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + ".xlsx";
    }

    /** prefix_yyyyMMddHHmmss.zip */
    public static String getExportZipFileName(String prefix) {
        return prefix + "_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + ".zip";
    }
}
