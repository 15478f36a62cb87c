/*
 * Shapes an answer listing one parking lot, by id and name, with its positions. Each position is
 * reduced to an id and a position name in the nested SimpleParkPositionVo. Both levels are plain
 * holders filled through setters.
 */
package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import java.util.List;

/** The simple park position parking lot answer (view of its bean, property by property). */
public class SimpleParkPositionParkingLotVo {
    /**
     * A String here, unlike the Long lot ids the parking lot caches use, so callers convert
     * between them.
     */
    private String parkingLotId;
    /**
     * Typed Object rather than String, so readers of getParkingLotName must check or cast the
     * runtime type.
     */
    private Object parkingLotName;
    private List<SimpleParkPositionVo> positions;

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Object getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(Object parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public List<SimpleParkPositionVo> getPositions() {
        return positions;
    }

    public void setPositions(List<SimpleParkPositionVo> positions) {
        this.positions = positions;
    }

    /** The simple park position answer (view of its bean, property by property). */
    public static class SimpleParkPositionVo {
        private String id;
        private String positionName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }
}
