/*
 * Links a task to one rule it issues and keeps the rule's name with it. The ids are Long here,
 * while TaskIdRuleIdRelation carries the same three values as strings.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A rule of a passage task (obms_passage_task_rule).
 */
public class PassageTaskRule {

    private Long taskId;

    public PassageTaskRule() {
    }

    public PassageTaskRule(Long taskId, Long ruleId, String ruleName) {
        this.taskId = taskId;
        this.ruleId = ruleId;
        this.ruleName = ruleName;
    }

    private Long ruleId;

    private String ruleName;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
