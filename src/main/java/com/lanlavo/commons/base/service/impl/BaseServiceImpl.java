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
    /**
     * The page the query asks for, cut out of all rows of the select; count: with the number of all rows.
     */
    public <P extends com.lanlavo.commons.base.bean.BasePageQuery, E> com.lanlavo.commons.base.bean.PageBean<E> getPage(
            P query, java.util.function.Function<P, java.util.List<E>> select, boolean count) {
        return getPage(query, select, count, true);
    }

    /**
     * As above; paged false: the rows from the first on, as many as the page size (all when it has none).
     */
    public <P extends com.lanlavo.commons.base.bean.BasePageQuery, E> com.lanlavo.commons.base.bean.PageBean<E> getPage(
            P query, java.util.function.Function<P, java.util.List<E>> select, boolean count, boolean paged) {
        java.util.List<E> rows = select.apply(query);
        int size = null == query.getPageSize() || query.getPageSize() <= 0 ? rows.size() : query.getPageSize();
        int page = !paged || null == query.getPageNum() || query.getPageNum() < 1 ? 1 : query.getPageNum();
        int from = Math.min((page - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        return new com.lanlavo.commons.base.bean.PageBean<>(new java.util.ArrayList<>(rows.subList(from, to)),
                count ? rows.size() : 0, page, size);
    }

    /**
     * Whether the value is there: not null, and not empty for a text, collection or map.
     */
    public boolean objIsNotNull(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof java.util.Collection) {
            return !((java.util.Collection<?>) value).isEmpty();
        }
        if (value instanceof java.util.Map) {
            return !((java.util.Map<?, ?>) value).isEmpty();
        }
        return null != value;
    }
}
