/*
 * Holds one task-to-rule link with the rule's name, all as strings. PassageTaskRule carries the
 * same three values with Long ids, so going from this class to that one means parsing the task and
 * rule ids.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * Which passage rules a passage task issues, a row of obms_passage_task_rule.
 */
public class TaskIdRuleIdRelation {

    private String taskId;

    private String ruleId;

    private String ruleName;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
