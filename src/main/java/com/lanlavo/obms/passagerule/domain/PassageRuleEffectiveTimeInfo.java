/*
 * Carries a rule's time template and holiday plan, each as an id with a display name.
 * PassageRuleInfo.convertXoToInfo copies only the two ids into the rule and leaves the rule's
 * names as they were. RemoteVerificationInfo takes only the time template id, which it later
 * parses as a Long.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * When a rule is in force: its time template and holiday plan.
 */
public class PassageRuleEffectiveTimeInfo {

    private String timeTemplateId;

    private String timeTemplateName;

    private String holidayPlanId;

    private String holidayPlanName;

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
