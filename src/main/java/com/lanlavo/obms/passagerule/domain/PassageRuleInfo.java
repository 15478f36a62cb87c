/*
 * Holds a passage rule with its bound points, areas, organisations and persons, on top of the
 * settings and modes it inherits. convertXoToInfo rebuilds it from a client request. Scalar
 * settings are overwritten. The point, area and organisation lists are rebuilt from the request,
 * reusing any entry the rule already held under the same key, so stored details such as a channel
 * or a name survive an edit. Status and the person and point counts are left untouched, and the
 * static point helper makes the entries for points not held before.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * A Long here, while PassageRuleResourceInfo and the request carry the rule id as a string.
     */
    private Long ruleId;

    // 1 门禁点, 2 梯控点
    private Integer pointType;

    /**
     * Each entry carries its own point type (1 access, 2 lift); for a point the rule did not hold
     * before, the type is set by point.
     */
    private List<PointIdChannelIdSimpleInfo> pointIds;

    private List<AreaSimpleInfo> areas;

    /**
     * Takes the settings, points, areas, organisations and persons of the rule the client sent (a point, area or
     * organisation this info already has keeps its channel or name; the counts stay as they are).
     */
    public void convertXoToInfo(PassageRuleXo passageRuleXo) {
        // The request carries ids and types as strings. A null stays null, but a value that is not
        // a number throws NumberFormatException here or at the parses below, after the fields
        // above it have already been overwritten.
        this.ruleId = passageRuleXo.getRuleId() == null ? null : Long.parseLong(passageRuleXo.getRuleId());
        this.ruleName = passageRuleXo.getRuleName();
        this.pointType = passageRuleXo.getPointType() == null ? null : Integer.parseInt(passageRuleXo.getPointType());
        this.ruleType = passageRuleXo.getRuleType() == null ? null : Integer.parseInt(passageRuleXo.getRuleType());
        this.enable = passageRuleXo.getEnable();
        this.executionIntensity = passageRuleXo.getExecutionIntensity();
        this.antiPassBackMode = passageRuleXo.getAntiPassBackMode();
        this.firstUserAfterMode = passageRuleXo.getFirstUserAfterMode();
        this.resetTime = passageRuleXo.getResetTime();
        // Without effective time info the existing template and holiday plan ids are kept rather
        // than cleared.
        if (passageRuleXo.getEffectiveTimeInfo() != null) {
            this.timeTemplateId = passageRuleXo.getEffectiveTimeInfo().getTimeTemplateId();
            this.holidayPlanId = passageRuleXo.getEffectiveTimeInfo().getHolidayPlanId();
        }
        // Index the entries the rule already holds by key, so the lists rebuilt below can reuse
        // them with their channels and names.
        Map<String, PointIdChannelIdSimpleInfo> knownPoints = new HashMap<>();
        Map<String, AreaSimpleInfo> knownAreas = new HashMap<>();
        Map<String, OrgCodeNameInfo> knownOrgs = new HashMap<>();
        if (this.pointIds != null) {
            // putIfAbsent keeps the first entry of a point id that appears twice, whereas areas
            // and organisations use put, so for them a repeated key keeps its last entry.
            this.pointIds.forEach(p -> knownPoints.putIfAbsent(p.getPointId(), p));
        }
        if (this.areas != null) {
            this.areas.forEach(a -> knownAreas.put(a.getAreaCode(), a));
        }
        if (this.orgs != null) {
            this.orgs.forEach(o -> knownOrgs.put(o.getOrgCode(), o));
        }
        // The new lists are assigned only after they are built; a null pointInfo leaves the rule
        // with empty, not null, point and area lists.
        List<PointIdChannelIdSimpleInfo> points = new ArrayList<>();
        List<AreaSimpleInfo> ruleAreas = new ArrayList<>();
        PassageRuleControlPointInfo pointInfo = passageRuleXo.getPointInfo();
        if (pointInfo != null) {
            if (pointInfo.getAccessPointIds() != null) {
                // Access points come first in the list, then lift points. A reused known point
                // keeps its stored type even if the request now lists it as the other kind.
                pointInfo.getAccessPointIds().forEach(id -> points.add(point(knownPoints, id, 1)));
            }
            if (pointInfo.getLiftPoints() != null) {
                for (PassageRuleLiftPointInfo lift : pointInfo.getLiftPoints()) {
                    if (lift.getPointIds() != null) {
                        // The lift points of all lift entries are flattened into one list with
                        // type 2; a point id listed twice adds the same object twice.
                        lift.getPointIds().forEach(id -> points.add(point(knownPoints, id, 2)));
                    }
                }
            }
            if (pointInfo.getAreaCodes() != null) {
                for (String areaCode : pointInfo.getAreaCodes()) {
                    // An area code the rule did not hold becomes an area that holds only its code.
                    AreaSimpleInfo area = knownAreas.get(areaCode);
                    if (area == null) {
                        area = new AreaSimpleInfo();
                        area.setAreaCode(areaCode);
                    }
                    ruleAreas.add(area);
                }
            }
        }
        // Held points and areas that the request no longer names are dropped here.
        this.pointIds = points;
        this.areas = ruleAreas;
        // Person ids are copied as given, duplicates included; organisations reuse held entries in
        // the same way as areas.
        List<String> rulePersons = new ArrayList<>();
        List<OrgCodeNameInfo> ruleOrgs = new ArrayList<>();
        PassageRulePersonInfo personInfo = passageRuleXo.getPersonInfo();
        if (personInfo != null) {
            if (personInfo.getPersonIds() != null) {
                rulePersons.addAll(personInfo.getPersonIds());
            }
            if (personInfo.getPersonOrgs() != null) {
                for (String orgCode : personInfo.getPersonOrgs()) {
                    OrgCodeNameInfo org = knownOrgs.get(orgCode);
                    if (org == null) {
                        org = new OrgCodeNameInfo();
                        org.setOrgCode(orgCode);
                    }
                    ruleOrgs.add(org);
                }
            }
        }
        this.personIds = rulePersons;
        this.orgs = ruleOrgs;
    }

    /**
     * Returns the held entry for the id unchanged, or a new one holding only id and type. For
     * example, with P1 held as type 1 on channel C, ('P1', 2) returns that same entry, still type
     * 1 with channel C, while ('P2', 2) returns a new P2 of type 2 with no channel.
     */
    private static PointIdChannelIdSimpleInfo point(Map<String, PointIdChannelIdSimpleInfo> knownPoints, String pointId, int type) {
        PointIdChannelIdSimpleInfo point = knownPoints.get(pointId);
        if (point == null) {
            point = new PointIdChannelIdSimpleInfo();
            point.setPointId(pointId);
            point.setPointType(type);
        }
        return point;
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
