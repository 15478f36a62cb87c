package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A passage rule as the platform keeps it (the PASSAGE_RULE_INFO cache, ruleId -> info).
 */
public class PassageRuleInfo extends PassageRuleSettings {

    private String resetTime;

    private Integer ruleType;
    private Integer status;
    private Integer personCount;
    private Integer pointCount;
    private List<String> personIds;
    private List<OrgCodeNameInfo> orgs;

    private Long ruleId;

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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public Integer getPointCount() {
        return pointCount;
    }

    public void setPointCount(Integer pointCount) {
        this.pointCount = pointCount;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public List<OrgCodeNameInfo> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgCodeNameInfo> orgs) {
        this.orgs = orgs;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }
}
