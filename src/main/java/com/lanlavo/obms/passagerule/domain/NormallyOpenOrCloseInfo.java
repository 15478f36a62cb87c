/*
 * Carries a normally-open or normally-closed rule built from a PassageRuleXo: its points, time
 * template and a task type. It has no conversion logic. The rule type is copied from the request,
 * while the task type comes from the caller.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A normally open (type 2) or normally closed (type 3) rule to issue: its points and time template; task type 1 add, 2 edit.
 */
public class NormallyOpenOrCloseInfo extends AdvancedRuleInfo {

    public NormallyOpenOrCloseInfo() {
    }

    /**
     * Requires non-null point info in the request; the time template is null when no
     * effective-time info was sent. ruleId is stored as passed, whereas the other rule-info
     * constructors take a Long and convert it with String.valueOf.
     */
    public NormallyOpenOrCloseInfo(PassageRuleXo passageRuleXo, String ruleId, Integer taskType) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(ruleId);
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.timeTemplateId = passageRuleXo.getEffectiveTimeInfo() == null ? null : passageRuleXo.getEffectiveTimeInfo().getTimeTemplateId();
        this.taskType = taskType;
    }

    private List<String> pointIds;

    private String timeTemplateId;

    private Integer taskType;

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public String getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(String timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }
}
