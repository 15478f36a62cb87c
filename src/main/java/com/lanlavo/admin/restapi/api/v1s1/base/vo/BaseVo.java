package com.lanlavo.admin.restapi.api.v1s1.base.vo;

import org.springframework.context.i18n.LocaleContextHolder;

import java.util.Locale;

/**
 * A view object built from a business object; helpers for the conversions.
 */
public interface BaseVo<T, V> {

    V convertObjToVO(T obj);

    /**
     * The locale of the current request (the default locale outside a request).
     */
    default Locale currentLocale() {
        return LocaleContextHolder.getLocale();
    }

    default String valueToString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    default boolean objIsNotNull(Object obj) {
        return obj != null;
    }
}
