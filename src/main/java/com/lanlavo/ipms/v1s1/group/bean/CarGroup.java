/*
 * CarGroup is a mutable holder of a group's id, name and type code, with no logic.
 */
package com.lanlavo.ipms.v1s1.group.bean;

/**
 * A vehicle group: type 2 an entrance group, 3 a survey group.
 */
public class CarGroup {

    private Long id;

    private String name;

    /**
     * An Integer code for the group's kind. The class comment names 2 and 3, but nothing here
     * rejects any other value.
     */
    private Integer type;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
