package com.lanlavo.ipms.v1s0.i18n;

import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.Locale;

import org.springframework.stereotype.Component;

/**
 * The parking texts in the user's language.
 */
@Component
public class I18nUtil {

    public String getMessage(String key, Locale locale) {
        return ResourceBundleUtil.get(key, locale);
    }
}
