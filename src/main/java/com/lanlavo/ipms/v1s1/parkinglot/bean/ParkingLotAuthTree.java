/*
 * Forms a three-level tree for a parking lot: the lot holds positions, each position holds points,
 * and each point holds bound channels. The nested types parallel those of ParkingLotTree, with
 * three differences: the channel type is a member-free subclass of
 * ParkingLotTree.ParkPointRelChannelTree, the child lists are typed to this class's own nested
 * types, and positions here carry no entry or exit point counts. All members are plain fields with
 * accessors, null until set, and lists are stored by reference.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking lot auth tree of the parking configuration. */
public class ParkingLotAuthTree {
    private String id;
    private String parkingLotName;
    /**
     * The children are ParkPositionAuthTree, not ParkingLotTree.ParkPositionTree, so a
     * ParkingLotTree's positions cannot be assigned here without copying each level.
     */
    private List<ParkPositionAuthTree> positions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public List<ParkPositionAuthTree> getPositions() {
        return positions;
    }

    public void setPositions(List<ParkPositionAuthTree> positions) {
        this.positions = positions;
    }

    /** A park point auth tree of the parking configuration. */
    public static class ParkPointAuthTree {
        /**
         * Typed to the auth channel subclass; a List of plain ParkPointRelChannelTree will not
         * compile here, even though the fields are identical.
         */
        private List<ParkPointRelChannelAuthTree> bindingChannels;
        /**
         * This type has the same seven fields as ParkingLotTree.ParkPointTree, but the two classes
         * share no declared supertype, so converting between them needs a field-by-field copy.
         */
        private String coordinateTime;
        private String direction;
        private String id;
        private String multipleCameras;
        private String pointName;
        private String remark;

        public List<ParkPointRelChannelAuthTree> getBindingChannels() {
            return bindingChannels;
        }

        public void setBindingChannels(List<ParkPointRelChannelAuthTree> bindingChannels) {
            this.bindingChannels = bindingChannels;
        }

        public String getCoordinateTime() {
            return coordinateTime;
        }

        public void setCoordinateTime(String coordinateTime) {
            this.coordinateTime = coordinateTime;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMultipleCameras() {
            return multipleCameras;
        }

        public void setMultipleCameras(String multipleCameras) {
            this.multipleCameras = multipleCameras;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /** A park point rel channel auth tree of the parking configuration. */
    public static class ParkPointRelChannelAuthTree extends ParkingLotTree.ParkPointRelChannelTree {
    }

    /** A park position auth tree of the parking configuration. */
    public static class ParkPositionAuthTree {
        /**
         * Unlike ParkingLotTree.ParkPositionTree, this position carries no enterPointCount or
         * exitPointCount.
         */
        private String id;
        /**
         * Holds ParkPointAuthTree children; the field is null until setPoints is called, and it
         * then stores the caller's list itself.
         */
        private List<ParkPointAuthTree> points;
        private String positionName;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<ParkPointAuthTree> getPoints() {
            return points;
        }

        public void setPoints(List<ParkPointAuthTree> points) {
            this.points = points;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
