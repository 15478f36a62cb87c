/*
 * A page request for combination sources that inherits paging from PageQuery.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.base.bean.PageQuery;

import java.util.Locale;

/**
 * A page of combination event sources, filtered by name.
 */
public class AlarmCombinationSourcePage extends PageQuery {

    /**
     * Carries the name filter, userId and locale as properties that the page statement can read by
     * name.
     */
    private String sourceName;
    private Long userId;
    /**
     * Null unless set; the class supplies no default locale.
     */
    private Locale locale;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
