package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * An armed alarm plan as seen from one of its sources: the plan and how its capture picture is linked.
 */
public class AlarmPlanBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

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
}
