package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * An anti-passback (type 6) rule to issue: mode, reset time, route and the user who changed it.
 */
public class AntiPassBackInfo {

    private String ruleId;

    public AntiPassBackInfo() {
    }

    public AntiPassBackInfo(PassageRuleXo passageRuleXo, Long ruleId, Long userId) {
        this.ruleName = passageRuleXo.getRuleName();
        this.ruleType = passageRuleXo.getRuleType();
        this.ruleId = String.valueOf(ruleId);
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.antiPassBackMode = passageRuleXo.getAntiPassBackMode();
        this.resetTime = passageRuleXo.getResetTime();
        this.executionIntensity = passageRuleXo.getExecutionIntensity();
        this.antiPassBackRouteInfo = passageRuleXo.getAdvancedOpenRuleInfo() == null ? null : passageRuleXo.getAdvancedOpenRuleInfo().getAntiPassBackRouteInfo();
        this.userId = userId;
    }

    private String ruleName;

    private String ruleType;

    private List<String> pointIds;

    private String antiPassBackMode;

    private String resetTime;

    private String executionIntensity;

    private List<AntiPassBackRouteGroup> antiPassBackRouteInfo;

    private Long userId;

    private String deviceCode;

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

    public String getAntiPassBackMode() {
        return antiPassBackMode;
    }

    public void setAntiPassBackMode(String antiPassBackMode) {
        this.antiPassBackMode = antiPassBackMode;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public String getExecutionIntensity() {
        return executionIntensity;
    }

    public void setExecutionIntensity(String executionIntensity) {
        this.executionIntensity = executionIntensity;
    }

    public List<AntiPassBackRouteGroup> getAntiPassBackRouteInfo() {
        return antiPassBackRouteInfo;
    }

    public void setAntiPassBackRouteInfo(List<AntiPassBackRouteGroup> antiPassBackRouteInfo) {
        this.antiPassBackRouteInfo = antiPassBackRouteInfo;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
