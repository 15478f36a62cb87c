/*
 * Spring fills the four parking limits from settings when it creates the bean. Without those
 * settings it uses 100 parking lots and 500 each for positions, entry lanes and exit lanes, and
 * the getters return the stored values.
 */
package com.lanlavo.common.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The parking limits the centre grants this platform (settings lanlavo.ipms.max-*).
 */
@Component
public class CenterServerInvoker {

    /**
     * These values are read once when the bean is created, so a changed setting only takes effect
     * after a restart.
     */
    @Value("${lanlavo.ipms.max-parking-lot-count:100}")
    private Integer parkingLotMaxCount;

    @Value("${lanlavo.ipms.max-parking-lot-position-count:500}")
    private Integer parkingLotPositionMaxCount;

    @Value("${lanlavo.ipms.max-parking-lot-entrance-count:500}")
    private Integer parkingLotExtranceMaxCount;

    @Value("${lanlavo.ipms.max-parking-lot-export-count:500}")
    private Integer parkingLotExportMaxCount;

    public Integer getParkingLotMaxCount() {
        return parkingLotMaxCount;
    }

    public Integer getParkingLotPositionMaxCount() {
        return parkingLotPositionMaxCount;
    }

    /** the most entry lanes */
    public Integer getParkingLotExtranceMaxCount() {
        return parkingLotExtranceMaxCount;
    }

    /** the most exit lanes */
    public Integer getParkingLotExportMaxCount() {
        return parkingLotExportMaxCount;
    }
}
