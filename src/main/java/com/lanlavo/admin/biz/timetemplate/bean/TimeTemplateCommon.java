/*
 * Plain holder of a time template's own row, without its segments; TimeTemplateSummary pairs it
 * with a TimeTemplatePeriod list, and TimeTemplateMapper reads and writes it.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

/**
 * A time template: name (a resource-bundle key for the built-in ones), type and memo.
 */
public class TimeTemplateCommon {

    /**
     * Each TimeTemplatePeriod carries this value as its timeTemplateId, which is how segments are
     * tied to this template.
     */
    private Long id;

    private String name;

    private Integer type;

    private String memo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
