/*
 * Carries a combination source, the rule it uses and its member targets; any field may be null, as
 * nothing here checks them.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * A combination event source: a rule over alarm types at several channels.
 */
public class AlarmCombinationSource {

    private Long id;
    private String sourceName;
    /**
     * Holds the id of the rule, not the rule itself.
     */
    private Long ruleId;
    /**
     * Stored as given by the setter and handed back as is, so changes made to the list by its
     * holder show here.
     */
    private List<AlarmCombinationSourceTarget> targets;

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

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public List<AlarmCombinationSourceTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<AlarmCombinationSourceTarget> targets) {
        this.targets = targets;
    }
}
