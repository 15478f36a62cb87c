/*
 * Groups the parking spaces of a parking detector with its statistics mode and a space count. The
 * count is its own field, not computed from the list, and all three fields are null until set.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * The parking spaces of a parking detector and its statistics mode.
 */
public class ParkingSpaceInfo {

    /**
     * Mode code as an Integer. Its values are not interpreted here.
     */
    private Integer parkingStatisticsMode;

    private List<ParkingSpace> parkingSpaces;

    /**
     * Not checked against the size of parkingSpaces.
     */
    private Integer parkingSpaceCount;

    public Integer getParkingStatisticsMode() {
        return parkingStatisticsMode;
    }

    public void setParkingStatisticsMode(Integer parkingStatisticsMode) {
        this.parkingStatisticsMode = parkingStatisticsMode;
    }

    public List<ParkingSpace> getParkingSpaces() {
        return parkingSpaces;
    }

    public void setParkingSpaces(List<ParkingSpace> parkingSpaces) {
        this.parkingSpaces = parkingSpaces;
    }

    public Integer getParkingSpaceCount() {
        return parkingSpaceCount;
    }

    public void setParkingSpaceCount(Integer parkingSpaceCount) {
        this.parkingSpaceCount = parkingSpaceCount;
    }
}
