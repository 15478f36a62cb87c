/*
 * Holds one passage rule's detail for the client. It combines the settings inherited from
 * PassageRuleSettings with the rule's id, type, point type and status as strings, and the named
 * persons, organisations, access points, areas, lift points and advanced open rule detail.
 * convertInfoToVO fills all of this in one call from a stored PassageRuleInfo and lists the caller
 * has already resolved. It writes inherited fields such as ruleName and enable directly, which the
 * superclass's field visibility allows. Every other member just reads or writes a field.
 */
package com.lanlavo.obms.passagerule.vo;

import com.lanlavo.obms.passagerule.domain.AdvancedOpenRuleDetail;
import com.lanlavo.obms.passagerule.domain.AreaCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.LiftPointDetail;
import com.lanlavo.obms.passagerule.domain.OrgCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleSettings;
import com.lanlavo.obms.passagerule.domain.PersonIdNameInfo;
import com.lanlavo.obms.passagerule.domain.PointIdNameInfo;
import java.util.List;

/**
 * The detail of a passage rule as the client gets it.
 */
public class PassageRuleDetailVo extends PassageRuleSettings {

    /**
     * Stored as text. convertInfoToVO turns the stored id into its decimal string, so 1024 becomes
     * "1024".
     */
    private String ruleId;

    /**
     * Holds the stored type number as text, for example 2 becomes "2". It stays null when the
     * stored type is null.
     */
    private String ruleType;

    private String pointType;

    /**
     * Holds the stored status as text, or null when the stored status is null.
     */
    private String status;

    /**
     * Each list below is set by reference: convertInfoToVO and the setters keep the caller's list
     * object, not a copy.
     */
    private List<PersonIdNameInfo> persons;

    private List<OrgCodeNameInfo> personOrgs;

    private List<PointIdNameInfo> accessPoints;

    private List<AreaCodeNameInfo> areas;

    private List<LiftPointDetail> liftPoints;

    /**
     * Holds the advanced open rule detail already resolved by the caller. It is never built from
     * the PassageRuleInfo.
     */
    private AdvancedOpenRuleDetail advancedOpenRuleInfo;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PersonIdNameInfo> getPersons() {
        return persons;
    }

    public void setPersons(List<PersonIdNameInfo> persons) {
        this.persons = persons;
    }

    public List<OrgCodeNameInfo> getPersonOrgs() {
        return personOrgs;
    }

    public void setPersonOrgs(List<OrgCodeNameInfo> personOrgs) {
        this.personOrgs = personOrgs;
    }

    public List<PointIdNameInfo> getAccessPoints() {
        return accessPoints;
    }

    public void setAccessPoints(List<PointIdNameInfo> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public List<AreaCodeNameInfo> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaCodeNameInfo> areas) {
        this.areas = areas;
    }

    public List<LiftPointDetail> getLiftPoints() {
        return liftPoints;
    }

    public void setLiftPoints(List<LiftPointDetail> liftPoints) {
        this.liftPoints = liftPoints;
    }

    public AdvancedOpenRuleDetail getAdvancedOpenRuleInfo() {
        return advancedOpenRuleInfo;
    }

    public void setAdvancedOpenRuleInfo(AdvancedOpenRuleDetail advancedOpenRuleInfo) {
        this.advancedOpenRuleInfo = advancedOpenRuleInfo;
    }

    /**
     * Takes the stored rule's settings and the names the controller looked up.
     */
    public void convertInfoToVO(PassageRuleInfo info, List<PersonIdNameInfo> persons, List<OrgCodeNameInfo> personOrgs,
        List<PointIdNameInfo> accessPoints, List<AreaCodeNameInfo> areas, List<LiftPointDetail> liftPoints,
        AdvancedOpenRuleDetail advancedOpenRuleInfo) {
        // String.valueOf is applied here without a null check, unlike the three optional numbers
        // below.
        this.ruleId = String.valueOf(info.getRuleId());
        this.ruleName = info.getRuleName();
        // The null check keeps a missing type as null rather than the text "null".
        this.ruleType = info.getRuleType() == null ? null : String.valueOf(info.getRuleType());
        this.pointType = info.getPointType() == null ? null : String.valueOf(info.getPointType());
        // The enable flag and the execution, anti-pass-back and first-user modes are copied
        // unchanged, with no conversion.
        this.enable = info.getEnable();
        this.status = info.getStatus() == null ? null : String.valueOf(info.getStatus());
        this.executionIntensity = info.getExecutionIntensity();
        this.antiPassBackMode = info.getAntiPassBackMode();
        this.firstUserAfterMode = info.getFirstUserAfterMode();
        this.timeTemplateId = info.getTimeTemplateId();
        this.timeTemplateName = info.getTimeTemplateName();
        this.holidayPlanId = info.getHolidayPlanId();
        this.holidayPlanName = info.getHolidayPlanName();
        // Storing the caller's lists directly means any later change to them shows up in this
        // object.
        this.persons = persons;
        this.personOrgs = personOrgs;
        this.accessPoints = accessPoints;
        this.areas = areas;
        this.liftPoints = liftPoints;
        this.advancedOpenRuleInfo = advancedOpenRuleInfo;
    }
}
