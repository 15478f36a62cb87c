/*
 * Mutable bean for one row of resource faults. OmcServiceImpl fills in faultTime or recoverTime
 * according to status, and ResourceFaultMapper looks rows up and clears them by resourceCode
 * together with faultType.
 */
package com.lanlavo.admin.biz.omc.bean.fault;

import java.util.Date;

/**
 * A fault of a resource (device channel, server, service) as the OMC keeps it (a row of adm_omc_resource_fault).
 */
public class OmcResourceFault {

    /**
     * Row key as a Long wrapper; nothing in this class sets it.
     */
    private Long id;

    /**
     * resourceType and resourceSubType are Integer wrappers with no range check here; a null one
     * unboxed to int throws NullPointerException.
     */
    private Integer resourceType;

    private Integer resourceSubType;

    /** ResourceCategoryEnum type */
    private Integer resourceCategory;

    /**
     * With faultType, picks the rows that getLatestFault returns and clearFault closes.
     */
    private String resourceCode;

    private String resourceName;

    /**
     * Stored as given; no address format is checked.
     */
    private String resourceIp;

    /**
     * orgCode/orgName and the parent pair below are separate copies; nothing here keeps a name in
     * step with its code.
     */
    private String orgCode;

    private String orgName;

    private String parentResourceCode;

    private String parentResourceName;

    /** OmcFaultTypeEnum key */
    private Integer faultType;

    /** 1 the fault stands, 0 it was cleared */
    private Integer status;

    /**
     * Set to the current time by OmcServiceImpl.addResourceFaults when the fault is raised,
     * overwriting any value the caller gave.
     */
    private Date faultTime;

    /**
     * Set to the current time by addResourceFaults on a clear; a raised fault leaves it as given.
     */
    private Date recoverTime;

    /** when the reporter saw the status change (milliseconds) */
    private Long statusUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getResourceSubType() {
        return resourceSubType;
    }

    public void setResourceSubType(Integer resourceSubType) {
        this.resourceSubType = resourceSubType;
    }

    public Integer getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(Integer resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceIp() {
        return resourceIp;
    }

    public void setResourceIp(String resourceIp) {
        this.resourceIp = resourceIp;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentResourceCode() {
        return parentResourceCode;
    }

    public void setParentResourceCode(String parentResourceCode) {
        this.parentResourceCode = parentResourceCode;
    }

    public String getParentResourceName() {
        return parentResourceName;
    }

    public void setParentResourceName(String parentResourceName) {
        this.parentResourceName = parentResourceName;
    }

    public Integer getFaultType() {
        return faultType;
    }

    public void setFaultType(Integer faultType) {
        this.faultType = faultType;
    }

    /**
     * Returns the wrapper as stored; OmcServiceImpl branches on it, sending every value other than
     * the raised code to the clear path.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changes by the caller show up in this
     * fault.
     */
    public Date getFaultTime() {
        return faultTime;
    }

    public void setFaultTime(Date faultTime) {
        this.faultTime = faultTime;
    }

    public Date getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(Date recoverTime) {
        this.recoverTime = recoverTime;
    }

    public Long getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(Long statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }
}
