/*
 * One right that lets a person pass a door or lift node outside any rule. It holds the person, the
 * node's code and numeric type, the floors as a single string, and when the row was last updated.
 */
package com.lanlavo.obms.person.domain;

import java.util.Date;

/**
 * A door or lift channel a person may pass outside any rule (a visitor's or a reviewed person's right).
 */
public class PersonDoorRight {

    private String personId;

    private String nodeCode;

    private Integer nodeType;

    /**
     * All floors are kept in one string. This class does not parse or check them.
     */
    private String floors;

    /**
     * The time the row was last written, as a java.util.Date.
     */
    private Date updateTime;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
