package com.lanlavo.common.util;

import java.util.Locale;

/**
 * Language checks of a request's locale.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static boolean isEn(Locale locale) {
        return locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
    }
}
