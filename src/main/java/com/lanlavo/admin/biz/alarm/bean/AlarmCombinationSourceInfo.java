/*
 * Holds only a combination source's id and name, without its rule or targets.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A combination event source with its name.
 */
public class AlarmCombinationSourceInfo {

    private Long id;
    private String sourceName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
