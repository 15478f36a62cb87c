/*
 * Holds the three kinds of place a rule covers, as the client sends them.
 * PassageRuleInfo.convertXoToInfo turns each access point id into a type 1 point, each lift point
 * id into a type 2 point and each area code into an area. It skips any of the three lists that is
 * null.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The places a passage rule opens: access points, lift points and whole areas.
 */
public class PassageRuleControlPointInfo {

    private List<String> accessPointIds;

    private List<PassageRuleLiftPointInfo> liftPoints;

    private List<String> areaCodes;

    public List<String> getAccessPointIds() {
        return accessPointIds;
    }

    public void setAccessPointIds(List<String> accessPointIds) {
        this.accessPointIds = accessPointIds;
    }

    public List<PassageRuleLiftPointInfo> getLiftPoints() {
        return liftPoints;
    }

    public void setLiftPoints(List<PassageRuleLiftPointInfo> liftPoints) {
        this.liftPoints = liftPoints;
    }

    public List<String> getAreaCodes() {
        return areaCodes;
    }

    public void setAreaCodes(List<String> areaCodes) {
        this.areaCodes = areaCodes;
    }
}
