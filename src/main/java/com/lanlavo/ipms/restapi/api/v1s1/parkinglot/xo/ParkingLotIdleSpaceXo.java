package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo;

/** The parking lot idle space request (copied into its bean). */
public class ParkingLotIdleSpaceXo {
    private String idleParkingSpaceCount;

    public String getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(String idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }
}
