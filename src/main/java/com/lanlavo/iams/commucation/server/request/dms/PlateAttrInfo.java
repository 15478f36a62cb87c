/*
 * The plate number and plate colour of a captured vehicle. It implements JsonFormat.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.iams.commucation.convert.JsonFormat;
import com.google.gson.annotations.SerializedName;

/**
 * The plate of a captured vehicle.
 */
public class PlateAttrInfo implements JsonFormat {

    /**
     * Gson's SerializedName binds the capitalised JSON names "Plate" and "PlateColor" to these
     * fields when reading and writing. A lower-case "plate" key is not mapped.
     */
    @SerializedName(value = "Plate")
    private String plate;

    /**
     * Boxed, so a missing colour is null.
     */
    @SerializedName(value = "PlateColor")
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
