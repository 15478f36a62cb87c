/*
 * VehicleRecordUpdate is a mutable bean for one correction. id picks the capture record, and the
 * other four fields carry the new values, each with a plain getter and setter.
 */
package com.lanlavo.ipms.v1s1.entrance.bean;

/**
 * A correction of a capture record: its plate, colour, brand and model.
 */
public class VehicleRecordUpdate {

    /**
     * The key of the record to change. The bean itself does not check that it is set.
     */
    private Long id;
    /**
     * The corrected plate. It is named carNum here, where the query beans call the same thing
     * plateNo.
     */
    private String carNum;
    /**
     * Colour, brand and model are Integer codes, the same types as the fields of the same names in
     * VehicleRecordPageQuery.
     */
    private Integer vehicleColor;
    private Integer vehicleBrand;
    private Integer vehicleModel;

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

    public Integer getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(Integer vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public Integer getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(Integer vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public Integer getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(Integer vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
}
