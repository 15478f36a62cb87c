package com.lanlavo.admin.base.service;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.base.bean.PageQuery;
import com.lanlavo.admin.base.mapper.BaseMapper;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The common part of the admin services that page their queries in memory: their mapper, paged queries, the
 * request's locale, value conversions.
 */
public interface BaseQueryService<T, K> {

    BaseMapper<T, K> getMapper();

    /**
     * Runs the query and cuts the page asked for out of its rows.
     */
    default <P extends PageQuery, E> PageBean<E> getPage(P page, Function<P, List<E>> query) {
        List<E> rows = query.apply(page);
        int total = rows.size();
        Integer size = page.getPageSize();
        int current = page.getCurrentPage() == null || page.getCurrentPage() < 1 ? 1 : page.getCurrentPage();
        if (size == null || size <= 0) {
            return new PageBean<>(rows, total, 1, total);
        }
        int from = Math.min((current - 1) * size, total);
        int to = Math.min(from + size, total);
        return new PageBean<>(rows.subList(from, to), total, current, size);
    }

    default Locale currentLocale() {
        return LocaleContextHolder.getLocale();
    }

    default String valueToString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    default Integer valueToInteger(String value, int defaultValue) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
