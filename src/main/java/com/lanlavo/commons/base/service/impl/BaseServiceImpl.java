package com.lanlavo.commons.base.service.impl;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.BaseService;

/**
 * A service over the mapper that the subclass gives.
 */
public abstract class BaseServiceImpl<T> implements BaseService<T> {

    public abstract BaseMapper<T, Long> getMapper();

    /**
     * The moment a paging starts (ms): pages read later leave out the records written after it.
     */
    public Long currentSequence() {
        return System.currentTimeMillis();
    }

    /**
     * The locale of the request this thread serves (Accept-Language); the default locale outside a request.
     */
    public java.util.Locale currentLocale() {
        org.springframework.web.context.request.RequestAttributes attributes =
                org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
        if (attributes instanceof org.springframework.web.context.request.ServletRequestAttributes) {
            return ((org.springframework.web.context.request.ServletRequestAttributes) attributes).getRequest().getLocale();
        }
        return java.util.Locale.getDefault();
    }

    /**
     * The value as text; empty for null.
     */
    public String valueToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Inserts the bean through the mapper. */
    @SuppressWarnings("unchecked")
    public void insert(T t) {
        getMapper().insert(t);
    }

    /** Updates the bean's row through the mapper. */
    public void update(T t) {
        getMapper().update(t);
    }

    public boolean objIsNotNull(Object value) {
        return value != null;
    }

    /** The value as a Long; null for null or no number. */
    public Long valueToLong(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
