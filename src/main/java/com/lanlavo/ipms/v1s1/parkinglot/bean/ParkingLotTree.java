/*
 * Forms the display tree of a parking lot with summary counts: the lot holds positions, each
 * position holds points, and each point holds bound channels, each described by device code,
 * device name, channel id, name, type and status. Every value other than the child lists is a
 * String, counts and flags included, so numbers and booleans travel as text. All members are plain
 * fields with get/set pairs, null until set, and child lists are kept by reference.
 * ParkingLotAuthTree reuses the channel type defined here through a subclass.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking lot tree of the parking configuration. */
public class ParkingLotTree {
    /**
     * The binding counts are strings, so numeric use needs parsing; Integer.parseInt throws
     * NumberFormatException on null as well as on non-numeric text.
     */
    private String bindingDetectorCount;
    private String bindingLedCount;
    private String bindingRemainLedCount;
    /**
     * A String here, whereas ParkingLot holds the same-named property as Boolean. Copying between
     * them needs a conversion such as Boolean.parseBoolean("true"), which maps null and any text
     * other than a case-insensitive "true" to false.
     */
    private String enableParkingSpaceStatistics;
    /**
     * Lot-level entry and exit point counts sit here, and each ParkPositionTree carries its own
     * pair; nothing here keeps the lot figures equal to the sum over the positions.
     */
    private String enterPointCount;
    private String exitPointCount;
    private String id;
    /**
     * The idle and total space counts are strings here, as in ParkingLot, but Long in
     * ParkingLotStatistics.
     */
    private String idleParkingSpaceCount;
    /**
     * issueStatus and issueVehicles are separate strings, and no relation between them is kept
     * here.
     */
    private String issueStatus;
    /**
     * ParkingLot holds this setting both as Boolean issueVehicles and as String issueVehiclesStr;
     * this class has only a String form, under the name issueVehicles.
     */
    private String issueVehicles;
    private String parkingLotName;
    private String parkingSpaceStatisticsType;
    /**
     * The children are ParkPositionTree. The field is null until set, and the stored list is the
     * caller's own, so later additions by the caller appear in the tree.
     */
    private List<ParkPositionTree> positions;
    private String totalParkingSpaceCount;

    public String getBindingDetectorCount() {
        return bindingDetectorCount;
    }

    public void setBindingDetectorCount(String bindingDetectorCount) {
        this.bindingDetectorCount = bindingDetectorCount;
    }

    public String getBindingLedCount() {
        return bindingLedCount;
    }

    public void setBindingLedCount(String bindingLedCount) {
        this.bindingLedCount = bindingLedCount;
    }

    public String getBindingRemainLedCount() {
        return bindingRemainLedCount;
    }

    public void setBindingRemainLedCount(String bindingRemainLedCount) {
        this.bindingRemainLedCount = bindingRemainLedCount;
    }

    public String getEnableParkingSpaceStatistics() {
        return enableParkingSpaceStatistics;
    }

    public void setEnableParkingSpaceStatistics(String enableParkingSpaceStatistics) {
        this.enableParkingSpaceStatistics = enableParkingSpaceStatistics;
    }

    public String getEnterPointCount() {
        return enterPointCount;
    }

    public void setEnterPointCount(String enterPointCount) {
        this.enterPointCount = enterPointCount;
    }

    public String getExitPointCount() {
        return exitPointCount;
    }

    public void setExitPointCount(String exitPointCount) {
        this.exitPointCount = exitPointCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(String idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getIssueVehicles() {
        return issueVehicles;
    }

    public void setIssueVehicles(String issueVehicles) {
        this.issueVehicles = issueVehicles;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getParkingSpaceStatisticsType() {
        return parkingSpaceStatisticsType;
    }

    public void setParkingSpaceStatisticsType(String parkingSpaceStatisticsType) {
        this.parkingSpaceStatisticsType = parkingSpaceStatisticsType;
    }

    public List<ParkPositionTree> getPositions() {
        return positions;
    }

    public void setPositions(List<ParkPositionTree> positions) {
        this.positions = positions;
    }

    public String getTotalParkingSpaceCount() {
        return totalParkingSpaceCount;
    }

    public void setTotalParkingSpaceCount(String totalParkingSpaceCount) {
        this.totalParkingSpaceCount = totalParkingSpaceCount;
    }

    /** A park point rel channel tree of the parking configuration. */
    public static class ParkPointRelChannelTree {
        /**
         * This channel node is the one type here that ParkingLotAuthTree extends, so adding a
         * field to it also adds that field to ParkingLotAuthTree.ParkPointRelChannelAuthTree.
         */
        private String channelId;
        private String channelName;
        private String channelType;
        private String deviceCode;
        private String deviceName;
        /**
         * status is free text, and no value set here is checked.
         */
        private String status;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /** A park point tree of the parking configuration. */
    public static class ParkPointTree {
        /**
         * Holds ParkPointRelChannelTree children. Because Java generics are invariant, a List of
         * the auth subclass cannot be passed to this setter without a copy or a cast.
         */
        private List<ParkPointRelChannelTree> bindingChannels;
        /**
         * coordinateTime, direction and multipleCameras are strings stored as given, with no
         * parsing or range checks here.
         */
        private String coordinateTime;
        private String direction;
        private String id;
        private String multipleCameras;
        private String pointName;
        private String remark;

        public List<ParkPointRelChannelTree> getBindingChannels() {
            return bindingChannels;
        }

        public void setBindingChannels(List<ParkPointRelChannelTree> bindingChannels) {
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

    /** A park position tree of the parking configuration. */
    public static class ParkPositionTree {
        /**
         * Only this position type carries enter and exit point counts;
         * ParkingLotAuthTree.ParkPositionAuthTree has neither.
         */
        private String enterPointCount;
        private String exitPointCount;
        private String id;
        /**
         * The points of this position, null until set; iterating getPoints() on an unset position
         * throws NullPointerException.
         */
        private List<ParkPointTree> points;
        private String positionName;
        private String remark;

        public String getEnterPointCount() {
            return enterPointCount;
        }

        public void setEnterPointCount(String enterPointCount) {
            this.enterPointCount = enterPointCount;
        }

        public String getExitPointCount() {
            return exitPointCount;
        }

        public void setExitPointCount(String exitPointCount) {
            this.exitPointCount = exitPointCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this node.
         */
        public List<ParkPointTree> getPoints() {
            return points;
        }

        public void setPoints(List<ParkPointTree> points) {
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
