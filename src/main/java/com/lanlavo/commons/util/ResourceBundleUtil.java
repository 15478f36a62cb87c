package com.lanlavo.commons.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of i18n/messages*.properties; a key without a text is its own text. A locale without its own file gets the
 * base file, not the JVM default locale's.
 */
public final class ResourceBundleUtil {

    private static final String BUNDLE = "i18n/messages";

    private ResourceBundleUtil() {
    }

    public static String get(String key, Locale locale) {
        try {
            return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * The text of the key with the arguments put into its {0}, {1} ... places.
     */
    public static String messageFormat(String key, Locale locale, Object... args) {
        return MessageFormat.format(get(key, locale), args);
    }
}
