/*
 * Asks for one combination source by id and carries its own locale.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.Locale;

/**
 * Asks for one combination event source.
 */
public class GetAlarmCombinationSource {

    private Long id;
    /**
     * Travels with the request, unlike BaseQueryService.currentLocale, which reads the locale from
     * the context.
     */
    private Locale locale;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
