/*
 * Carries two nullable Integer values that Gson maps to the keys PlateNumSize and
 * isShowNonMotorFlag; Jackson skips unknown properties when reading it.
 */
package com.lanlavo.admin.commucation.server.request.pts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlateNoLengthRequest{

    /**
     * The Gson key differs from the field name: JSON PlateNumSize fills plateNoLength, and an
     * absent key leaves it null.
     */
    @SerializedName("PlateNumSize")
    private Integer plateNoLength;
    
    @SerializedName("isShowNonMotorFlag")
    private Integer isShowNonMotorFlag;

    public Integer getPlateNoLength() {
        return plateNoLength;
    }

    public void setPlateNoLength(Integer plateNoLength) {
        this.plateNoLength = plateNoLength;
    }

    public Integer getIsShowNonMotorFlag() {
        return isShowNonMotorFlag;
    }

    public void setIsShowNonMotorFlag(Integer isShowNonMotorFlag) {
        this.isShowNonMotorFlag = isShowNonMotorFlag;
    }

    public PlateNoLengthRequest(Integer plateNoLength,Integer isShowNonMotorFlag) {
        this.plateNoLength = plateNoLength;
        this.isShowNonMotorFlag = isShowNonMotorFlag;
    }

    /**
     * No-argument constructor that Jackson, and Gson when one is present, use to create instances
     * before filling the fields.
     */
    public PlateNoLengthRequest() {
    }

    @Override
    public String toString() {
        return "PlateNoLengthRequest{" +
                "plateNoLength=" + plateNoLength +
                ", isShowNonMotorFlag=" + isShowNonMotorFlag +
                '}';
    }
}
