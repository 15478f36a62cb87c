package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking lot auth tree of the parking configuration. */
public class ParkingLotAuthTree {
    private String id;
    private String parkingLotName;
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
        private List<ParkPointRelChannelAuthTree> bindingChannels;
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
    public static class ParkPointRelChannelAuthTree {
        private String channelId;
        private String channelName;
        private String channelType;
        private String deviceCode;
        private String deviceName;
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

    /** A park position auth tree of the parking configuration. */
    public static class ParkPositionAuthTree {
        private String id;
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
