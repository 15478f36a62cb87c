package com.lanlavo.obms.passagerule.xo;

import com.lanlavo.obms.passagerule.domain.PassageRuleControlPointInfo;

/**
 * A passage rule as the client sends it (add and edit).
 */
public class PassageRuleXo {

    private String ruleId;

    private String ruleName;

    private String pointType;

    private PassageRuleControlPointInfo pointInfo;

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

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public PassageRuleControlPointInfo getPointInfo() {
        return pointInfo;
    }

    public void setPointInfo(PassageRuleControlPointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }
}
