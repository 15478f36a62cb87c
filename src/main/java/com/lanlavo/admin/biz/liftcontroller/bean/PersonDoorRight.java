/*
 * Plain data holder for one person's lift floor right on one node, with no checks of its own.
 */
package com.lanlavo.admin.biz.liftcontroller.bean;

import java.util.Date;

/**
 * The floors a person may reach through a lift-controller channel.
 */
public class PersonDoorRight {

    /**
     * Date is mutable and both accessors pass the same object, so callers share it with this bean.
     */
    private Date updateTime;

    private String personId;

    /**
     * Integer wrapper, so it may be null; unboxing it to int would throw.
     */
    private Integer nodeType;

    private String nodeCode;

    /**
     * Held as one string exactly as stored; this class neither parses nor validates it.
     */
    private String floors;

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }
}
