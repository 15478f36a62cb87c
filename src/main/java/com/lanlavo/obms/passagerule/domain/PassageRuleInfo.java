package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A passage rule as the platform keeps it (the PASSAGE_RULE_INFO cache, ruleId -> info).
 */
public class PassageRuleInfo {

    private Long ruleId;

    private String ruleName;

    // 1 门禁点, 2 梯控点
    private Integer pointType;

    private List<PointIdChannelIdSimpleInfo> pointIds;

    private List<AreaSimpleInfo> areas;

    /**
     * Takes the rule's id, name and point type from the rule the client sent.
     */
    public void convertXoToInfo(PassageRuleXo passageRuleXo) {
        this.ruleId = passageRuleXo.getRuleId() == null ? null : Long.parseLong(passageRuleXo.getRuleId());
        this.ruleName = passageRuleXo.getRuleName();
        this.pointType = passageRuleXo.getPointType() == null ? null : Integer.parseInt(passageRuleXo.getPointType());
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

    public Integer getPointType() {
        return pointType;
    }

    public void setPointType(Integer pointType) {
        this.pointType = pointType;
    }

    public List<PointIdChannelIdSimpleInfo> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<PointIdChannelIdSimpleInfo> pointIds) {
        this.pointIds = pointIds;
    }

    public List<AreaSimpleInfo> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaSimpleInfo> areas) {
        this.areas = areas;
    }
}
