/*
 * Holds an anti-passback rule built from a PassageRuleXo and turns it into the access-control
 * AntiPassBack setting. The constructor copies the name, type, points, mode, reset time, intensity
 * and route groups from the request. convertXoToObj rewrites each route's readers from
 * pointId_readerId to channel form through toChannelReaders, and to channelSeq_readerId when a
 * device code is given. convertGroup applies the same point-to-channel rewrite in place to the
 * stored groups. Both get channels through a PointChannelDao taken from the Spring context, so
 * they need a running application context.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * An anti-passback (type 6) rule to issue: mode, reset time, route and the user who changed it.
 */
public class AntiPassBackInfo extends AdvancedRuleInfo {

    public AntiPassBackInfo() {
    }

    /**
     * Requires a non-null getPointInfo(). When the request has no advanced info, the route list
     * stays null, which convertXoToObj and convertGroup treat as no routes.
     */
    public AntiPassBackInfo(PassageRuleXo passageRuleXo, Long ruleId, Long userId) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(String.valueOf(ruleId));
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.antiPassBackMode = passageRuleXo.getAntiPassBackMode();
        this.resetTime = passageRuleXo.getResetTime();
        this.executionIntensity = passageRuleXo.getExecutionIntensity();
        this.antiPassBackRouteInfo = passageRuleXo.getAdvancedOpenRuleInfo() == null ? null : passageRuleXo.getAdvancedOpenRuleInfo().getAntiPassBackRouteInfo();
        this.userId = userId;
    }

    private List<String> pointIds;

    private String antiPassBackMode;

    private String resetTime;

    private String executionIntensity;

    /**
     * Route groups whose reader ids start as pointId_readerId; convertGroup rewrites them in place
     * on these same group objects, so afterwards they hold channel ids instead of point ids.
     */
    private List<AntiPassBackRouteGroup> antiPassBackRouteInfo;

    private Long userId;

    private String deviceCode;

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

    /**
     * The setting to keep for the rule: on a device (local mode) its routes hold channelSeq_readerId, else (global)
     * channelId_readerId, the route readers given as pointId_readerId mapped through the points' channels.
     */
    public com.lanlavo.obms.accesscontrol.domain.AntiPassBack convertXoToObj(String deviceCode) {
        com.lanlavo.obms.accesscontrol.domain.AntiPassBack antiPassBack = new com.lanlavo.obms.accesscontrol.domain.AntiPassBack();
        antiPassBack.setName(getRuleName());
        // A null device code means the global setting, stored with an empty device code; the same
        // null check in the loop keeps channelId_readerId instead of using the sequence.
        antiPassBack.setDeviceCode(deviceCode == null ? "" : deviceCode);
        antiPassBack.setEnable(1);
        antiPassBack.setAntiPassBackMode(antiPassBackMode);
        antiPassBack.setExecutionIntensity(executionIntensity);
        antiPassBack.setResetTime(resetTime);
        java.util.List<com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute> routes = new java.util.ArrayList<>();
        // A null route list yields an empty groups list, not null.
        if (antiPassBackRouteInfo != null) {
            for (AntiPassBackRouteGroup group : antiPassBackRouteInfo) {
                java.util.List<String> readers = new java.util.ArrayList<>();
                // Each reader is first mapped to channelId_readerId, then split at the last '_'.
                // Example: for "12_3" where point 12's first channel is "C1", the mapped value is
                // "C1_3", the channel is "C1", and with a device code the result is
                // getChannelSeq("C1") followed by "_3".
                for (String reader : toChannelReaders(group.getReaderIds())) {
                    String channelId = reader.substring(0, reader.lastIndexOf('_'));
                    readers.add(deviceCode == null ? reader
                        : com.lanlavo.commons.util.ChannelIdUtils.getChannelSeq(channelId) + reader.substring(reader.lastIndexOf('_')));
                }
                com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute route = new com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute();
                // All readers of one group become one route string, joined by commas in input
                // order.
                route.setReadRoute(String.join(",", readers));
                routes.add(route);
            }
        }
        antiPassBack.setGroups(routes);
        return antiPassBack;
    }

    /** Turns the route readers from pointId_readerId into channelId_readerId (the points' first channels). */
    public void convertGroup() {
        // Nothing to convert when no route was sent.
        if (antiPassBackRouteInfo == null) {
            return;
        }
        for (AntiPassBackRouteGroup group : antiPassBackRouteInfo) {
            // Replaces each group's list with a newly built one; the old list object is not
            // changed.
            group.setReaderIds(toChannelReaders(group.getReaderIds()));
        }
    }

    /**
     * Splits each entry at the first '_' into point id and reader id and puts the point's first
     * channel id in place of the point id. A point id containing '$' is kept unchanged, a point
     * with no channels keeps its point id, and null input gives an empty list. Each entry must
     * contain '_', or substring(0, -1) throws; a point id without '$' must parse as a long.
     */
    private static java.util.List<String> toChannelReaders(java.util.List<String> pointReaders) {
        java.util.List<String> readers = new java.util.ArrayList<>();
        if (pointReaders == null) {
            return readers;
        }
        // The DAO comes from the Spring context, once per call and before the loop, so this runs
        // only once the context is up.
        com.lanlavo.obms.acp.dao.PointChannelDao dao = com.lanlavo.commons.util.SpringContextUtils.getBean(com.lanlavo.obms.acp.dao.PointChannelDao.class);
        for (String pointReader : pointReaders) {
            String pointId = pointReader.substring(0, pointReader.indexOf('_'));
            String readerId = pointReader.substring(pointReader.indexOf('_') + 1);
            // Ids containing '$' skip both the Long parse and the DAO lookup.
            if (pointId.contains("$")) {
                readers.add(pointReader);
                continue;
            }
            java.util.List<com.lanlavo.obms.acp.domain.PointChannel> channels = dao.getChannelsByPointId(Long.parseLong(pointId));
            // Only the first channel returned is used, so the DAO's order decides which one.
            readers.add((channels.isEmpty() ? pointId : channels.get(0).getChannelId()) + "_" + readerId);
        }
        return readers;
    }
}
