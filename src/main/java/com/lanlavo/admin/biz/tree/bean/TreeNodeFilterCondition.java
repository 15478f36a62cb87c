/*
 * Mutable holder of one device tree request; DeviceTreeServiceImpl.getMapDeviceTrees reads mapId,
 * userId and isDomain from it, and each collection getter hands out the stored collection itself,
 * so changes through it reach this object.
 */
package com.lanlavo.admin.biz.tree.bean;

import java.util.List;
import java.util.Set;

/**
 * What a device tree request filters on, and what the controller learns on the way (organisation id, permitted resources).
 */
public class TreeNodeFilterCondition {

    /**
     * The organisation is held both as a code and as a numeric id, and nothing here keeps the two
     * in step.
     */
    private String orgCode;

    private Long orgId;

    /**
     * Text flag: getMapDeviceTrees drops devices with a domain id only when this equals
     * TrueFalse.FALSE.getStrCode(); null or any other value keeps them.
     */
    private String isDomain;

    private String treeType;

    /**
     * getMapDeviceTrees passes it unchanged to ResourceGisRelationMapper.findChannelsByMapId.
     */
    private String mapId;

    private String keyword;

    private String keywordTmp;

    /**
     * A primitive long, so it is 0 when never set, not null; getMapDeviceTrees copies it into
     * RoleChannelSearch.
     */
    private long userId;

    /**
     * Holds ResourceNodeFilterCondition entries, the same type as deviceTypeSearchs but a separate
     * list.
     */
    private List<ResourceNodeFilterCondition> resourceNodeFilterConditions;

    private List<ResourceNodeFilterCondition> deviceTypeSearchs;

    /**
     * Sets, so each device code, channel id and privileged resource is held at most once.
     */
    private Set<String> deviceCodes;

    private Set<String> channelIds;

    private Set<String> privilegeResources;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getIsDomain() {
        return isDomain;
    }

    public void setIsDomain(String isDomain) {
        this.isDomain = isDomain;
    }

    public String getTreeType() {
        return treeType;
    }

    public void setTreeType(String treeType) {
        this.treeType = treeType;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeywordTmp() {
        return keywordTmp;
    }

    public void setKeywordTmp(String keywordTmp) {
        this.keywordTmp = keywordTmp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<ResourceNodeFilterCondition> getResourceNodeFilterConditions() {
        return resourceNodeFilterConditions;
    }

    public void setResourceNodeFilterConditions(List<ResourceNodeFilterCondition> resourceNodeFilterConditions) {
        this.resourceNodeFilterConditions = resourceNodeFilterConditions;
    }

    public List<ResourceNodeFilterCondition> getDeviceTypeSearchs() {
        return deviceTypeSearchs;
    }

    public void setDeviceTypeSearchs(List<ResourceNodeFilterCondition> deviceTypeSearchs) {
        this.deviceTypeSearchs = deviceTypeSearchs;
    }

    public Set<String> getDeviceCodes() {
        return deviceCodes;
    }

    public void setDeviceCodes(Set<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }

    public Set<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(Set<String> channelIds) {
        this.channelIds = channelIds;
    }

    public Set<String> getPrivilegeResources() {
        return privilegeResources;
    }

    public void setPrivilegeResources(Set<String> privilegeResources) {
        this.privilegeResources = privilegeResources;
    }

}
