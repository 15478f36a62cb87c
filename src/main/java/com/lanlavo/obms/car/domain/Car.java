/*
 * Holds one vehicle row: database id, plate number and owner id. Setters store values unchecked.
 */
package com.lanlavo.obms.car.domain;

/**
 * A vehicle (ipms_car): its plate and owner.
 */
public class Car {

    private Long id;

    private String carNum;

    /**
     * The owner id is kept as text, unlike the car's numeric id.
     */
    private String ownerId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
