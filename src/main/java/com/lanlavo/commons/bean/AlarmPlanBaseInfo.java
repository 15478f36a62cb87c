/*
 * A Serializable holder of an alarm plan's fields, filled and read only through its getters and
 * setters, with no logic of its own.
 */
package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * An armed alarm plan as seen from one of its sources: the plan and how its capture picture is linked.
 */
public class AlarmPlanBaseInfo implements Serializable {

    /**
     * A fixed serialization id, so compiling again does not change the id that stored or sent
     * instances are checked against.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    /**
     * Boxed, so the value stays null until it is set.
     */
    private Integer linkCaptureResourceType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLinkCaptureResourceType() {
        return linkCaptureResourceType;
    }

    public void setLinkCaptureResourceType(Integer linkCaptureResourceType) {
        this.linkCaptureResourceType = linkCaptureResourceType;
    }

    /**
     * The class keeps planId apart from id and never relates them. A caller that fills one and
     * reads the other gets null.
     */
    private Long planId;
    private String alarmType;
    private String nodeCode;
    /**
     * A boxed Long, null when no template id was set.
     */
    private Long timeTemplateId;

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }
}
