package com.lanlavo.ipms.v1s1.parkinglot.bean;

/**
 * An entrance or exit point of a parking position.
 */
public class ParkPoint {

    private Long id;
    private Long positionId;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
