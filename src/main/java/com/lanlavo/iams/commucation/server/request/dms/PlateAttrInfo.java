package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.iams.commucation.convert.JsonFormat;

/**
 * The plate of a captured vehicle.
 */
public class PlateAttrInfo implements JsonFormat {

    private String plate;

    private Integer plateColor;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }
}
