package com.lanlavo.admin.biz.alarm.bean;

/**
 * A rule that combines alarms of several sources into one combination alarm.
 */
public class AlarmCombinationRule {

    private Long id;
    private String ruleName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
