/*
 * A mutable bean pairing a point's id with its name, both private and reached through plain
 * getters and setters.
 */
package com.lanlavo.commons.rpc.bean;

/**
 * An inspection (temperature check) point.
 */
public class PointBean {

    private Long id;
    private String pointName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
