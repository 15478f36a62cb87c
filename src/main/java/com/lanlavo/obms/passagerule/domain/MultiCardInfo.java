package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A multi-card (type 5) rule to issue: its points and person groups.
 */
public class MultiCardInfo {

    private String ruleId;

    public MultiCardInfo() {
    }

    public MultiCardInfo(PassageRuleXo passageRuleXo, Long ruleId, Boolean enableFlag) {
        this.ruleName = passageRuleXo.getRuleName();
        this.ruleType = passageRuleXo.getRuleType();
        this.ruleId = String.valueOf(ruleId);
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.multiCardPersonGroupInfo = passageRuleXo.getAdvancedOpenRuleInfo() == null ? null : passageRuleXo.getAdvancedOpenRuleInfo().getMultiCardPersonGroupInfo();
        this.enableFlag = enableFlag;
    }

    private String ruleName;

    private String ruleType;

    private List<String> pointIds;

    private List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo;

    private Boolean enableFlag;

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

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfo() {
        return multiCardPersonGroupInfo;
    }

    public void setMultiCardPersonGroupInfo(List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo) {
        this.multiCardPersonGroupInfo = multiCardPersonGroupInfo;
    }

    public Boolean getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(Boolean enableFlag) {
        this.enableFlag = enableFlag;
    }
}
