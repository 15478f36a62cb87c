/*
 * Holds the advanced settings a request carries: multi-card person groups, anti-passback route
 * groups and interlock groups. The rule-info constructors read these lists. MultiCardInfo takes
 * the person groups, AntiPassBackInfo the route groups and InterDoorLockInfo the interlock groups,
 * each keeping the same list reference.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The advanced part of a rule as the client sends it: multi-card groups, anti-passback route, interlock groups.
 */
public class PassageRuleAdvancedOpenRuleInfo {

    private List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo;

    /**
     * Reader ids here start as pointId_readerId. AntiPassBackInfo.convertGroup rewrites them to
     * channel form on these same group objects, so this request sees the change too.
     */
    private List<AntiPassBackRouteGroup> antiPassBackRouteInfo;

    private List<InterDoorLockGroup> interDoorLockInfo;

    public List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfo() {
        return multiCardPersonGroupInfo;
    }

    public void setMultiCardPersonGroupInfo(List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo) {
        this.multiCardPersonGroupInfo = multiCardPersonGroupInfo;
    }

    public List<AntiPassBackRouteGroup> getAntiPassBackRouteInfo() {
        return antiPassBackRouteInfo;
    }

    public void setAntiPassBackRouteInfo(List<AntiPassBackRouteGroup> antiPassBackRouteInfo) {
        this.antiPassBackRouteInfo = antiPassBackRouteInfo;
    }

    public List<InterDoorLockGroup> getInterDoorLockInfo() {
        return interDoorLockInfo;
    }

    public void setInterDoorLockInfo(List<InterDoorLockGroup> interDoorLockInfo) {
        this.interDoorLockInfo = interDoorLockInfo;
    }
}
