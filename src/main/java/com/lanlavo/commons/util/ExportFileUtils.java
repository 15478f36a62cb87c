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
}
