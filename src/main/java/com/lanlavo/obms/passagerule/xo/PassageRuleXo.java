/*
 * Request body for adding or editing a passage rule. It carries the name, type, point type and
 * reset time, the points, persons, effective time and advanced open rule parts, and the modes
 * inherited from PassageRuleModes. convertInfoToXo rebuilds the point, person and time parts from
 * a stored PassageRuleInfo as new objects, replacing any the client sent. It leaves resetTime and
 * advancedOpenRuleInfo as they were.
 */
package com.lanlavo.obms.passagerule.xo;

import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.domain.OrgCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleModes;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;

import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;

import com.lanlavo.obms.passagerule.domain.PassageRuleAdvancedOpenRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleEffectiveTimeInfo;
import com.lanlavo.obms.passagerule.domain.PassageRulePersonInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleControlPointInfo;

/**
 * A passage rule as the client sends it (add and edit).
 */
public class PassageRuleXo extends PassageRuleModes {

    private String ruleType;
    private String resetTime;
    private PassageRulePersonInfo personInfo;
    private PassageRuleEffectiveTimeInfo effectiveTimeInfo;
    private PassageRuleAdvancedOpenRuleInfo advancedOpenRuleInfo;

    private String ruleId;

    /**
     * When the object is validated, Bean Validation rejects a name that is null, empty or only
     * whitespace.
     */
    @NotBlank
    private String ruleName;

    private String pointType;

    /**
     * The access points and areas the rule controls.
     */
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

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public PassageRulePersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PassageRulePersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public PassageRuleEffectiveTimeInfo getEffectiveTimeInfo() {
        return effectiveTimeInfo;
    }

    public void setEffectiveTimeInfo(PassageRuleEffectiveTimeInfo effectiveTimeInfo) {
        this.effectiveTimeInfo = effectiveTimeInfo;
    }

    public PassageRuleAdvancedOpenRuleInfo getAdvancedOpenRuleInfo() {
        return advancedOpenRuleInfo;
    }

    public void setAdvancedOpenRuleInfo(PassageRuleAdvancedOpenRuleInfo advancedOpenRuleInfo) {
        this.advancedOpenRuleInfo = advancedOpenRuleInfo;
    }

    /**
     * Takes the stored rule's settings (all but the enable flag the client sent).
     */
    public void convertInfoToXo(PassageRuleInfo info) {
        // Converts the stored id to text without a null check; for example 55 becomes "55".
        this.ruleId = String.valueOf(info.getRuleId());
        this.ruleName = info.getRuleName();
        // Keeps a missing type as null rather than the text "null".
        this.ruleType = info.getRuleType() == null ? null : String.valueOf(info.getRuleType());
        this.pointType = info.getPointType() == null ? null : String.valueOf(info.getPointType());
        // Only these three inherited modes are copied from the stored rule.
        this.executionIntensity = info.getExecutionIntensity();
        this.antiPassBackMode = info.getAntiPassBackMode();
        this.firstUserAfterMode = info.getFirstUserAfterMode();
        // A fresh point info object is built, so anything the client sent in pointInfo is
        // discarded.
        PassageRuleControlPointInfo points = new PassageRuleControlPointInfo();
        // When the stored rule has no point entries, accessPointIds is not set on the new object.
        if (info.getPointIds() != null) {
            // Several entries can share one point id. distinct keeps each id once, in first-seen
            // order: entries with ids 7, 7, 9 give [7, 9].
            points.setAccessPointIds(info.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).distinct()
                .collect(Collectors.toList()));
        }
        if (info.getAreas() != null) {
            // Area codes are not deduplicated, unlike the point ids above.
            points.setAreaCodes(info.getAreas().stream().map(AreaSimpleInfo::getAreaCode).collect(Collectors.toList()));
        }
        this.pointInfo = points;
        PassageRulePersonInfo persons = new PassageRulePersonInfo();
        // Person ids are passed through as they are, including null.
        persons.setPersonIds(info.getPersonIds());
        // Only the organisation codes are kept. The names in OrgCodeNameInfo are dropped.
        if (info.getOrgs() != null) {
            persons.setPersonOrgs(info.getOrgs().stream().map(OrgCodeNameInfo::getOrgCode).collect(Collectors.toList()));
        }
        this.personInfo = persons;
        // Only the template and holiday plan ids are carried over, not their names.
        PassageRuleEffectiveTimeInfo time = new PassageRuleEffectiveTimeInfo();
        time.setTimeTemplateId(info.getTimeTemplateId());
        time.setHolidayPlanId(info.getHolidayPlanId());
        this.effectiveTimeInfo = time;
    }
}
