/*
 * Adds the rule name and the effective time ids and names to the modes of PassageRuleModes, as
 * protected fields that subclasses assign directly. PassageRuleInfo.convertXoToInfo overwrites
 * ruleName on every call. It sets the two ids only when the request has effective time info, and
 * it never sets the names.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * The name, modes and effective time its row and detail share (protected: the converters set them).
 */
public abstract class PassageRuleSettings extends PassageRuleModes {

    protected String timeTemplateId;

    protected String timeTemplateName;

    protected String holidayPlanId;

    protected String holidayPlanName;

    protected String ruleName;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(String timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public String getTimeTemplateName() {
        return timeTemplateName;
    }

    public void setTimeTemplateName(String timeTemplateName) {
        this.timeTemplateName = timeTemplateName;
    }

    public String getHolidayPlanId() {
        return holidayPlanId;
    }

    public void setHolidayPlanId(String holidayPlanId) {
        this.holidayPlanId = holidayPlanId;
    }

    public String getHolidayPlanName() {
        return holidayPlanName;
    }

    public void setHolidayPlanName(String holidayPlanName) {
        this.holidayPlanName = holidayPlanName;
    }
}
