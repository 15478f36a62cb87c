package com.lanlavo.ipms.v1s1.capturemsg.constant;

/**
 * How a parking lot counts its idle spaces.
 */
public enum ParkingSpaceStatisticsTypeEnum1 {

    /** by entries and exits */
    IDLE("1"),

    /** by its space detectors */
    DETECTOR("2");

    private final String strType;

    ParkingSpaceStatisticsTypeEnum1(String strType) {
        this.strType = strType;
    }

    public String getStrType() {
        return strType;
    }
}
