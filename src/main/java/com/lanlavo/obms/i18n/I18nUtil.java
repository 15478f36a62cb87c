package com.lanlavo.obms.i18n;

import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.Locale;

/**
 * The texts (i18n/messages*.properties) in the user's language; the bean is the parking {@code I18nUtil}, which is
 * this one.
 */
public class I18nUtil {

    public String getMessage(String key, Locale locale) {
        return ResourceBundleUtil.get(key, locale);
    }
}
