/*
 * Three-level tree of holders for the parking space configuration: a parking lot carries a list of
 * detectors, and each detector carries a list of parking spaces. The nested classes are static, so
 * a detector or space node can be built without a lot instance and attached with the list setters.
 * No field is checked or defaulted, so any list may be null and readers must guard before
 * iterating. Ids, counts and modes are all strings.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking space tree of the parking configuration. */
public class ParkingSpaceTree {
    /**
     * Children of this lot. The field stays null until setDetectors is called, and the setter
     * stores the list passed in as given.
     */
    private List<ParkDetectorTree> detectors;
    /**
     * Held as a String here, while ParkingSpaceBaseInfo keeps the lot id as a Long, so moving a
     * value between the two needs a conversion.
     */
    private String parkingLotId;
    private String parkingLotName;

    public List<ParkDetectorTree> getDetectors() {
        return detectors;
    }

    public void setDetectors(List<ParkDetectorTree> detectors) {
        this.detectors = detectors;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    /** A park detector tree of the parking configuration. */
    public static class ParkDetectorTree {
        private String capability;
        private String deviceCategory;
        private String deviceCode;
        private String deviceManufacturer;
        private String deviceName;
        private String deviceType;
        private String orgCode;
        private String orgName;
        /**
         * A string, not a number, and kept apart from parkingSpaces. Nothing here ties it to that
         * list's size, so the two can disagree.
         */
        private String parkingSpaceCount;
        /**
         * Mode at the detector level. Each ParkSpaceTree child has its own parkingSpaceMode field,
         * and neither is derived from the other here.
         */
        private String parkingSpaceMode;
        /**
         * Leaf nodes under this detector. The field may be null, and getParkingSpaces hands out
         * the stored list itself.
         */
        private List<ParkSpaceTree> parkingSpaces;
        private String status;

        public String getCapability() {
            return capability;
        }

        public void setCapability(String capability) {
            this.capability = capability;
        }

        public String getDeviceCategory() {
            return deviceCategory;
        }

        public void setDeviceCategory(String deviceCategory) {
            this.deviceCategory = deviceCategory;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getDeviceManufacturer() {
            return deviceManufacturer;
        }

        public void setDeviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getParkingSpaceCount() {
            return parkingSpaceCount;
        }

        public void setParkingSpaceCount(String parkingSpaceCount) {
            this.parkingSpaceCount = parkingSpaceCount;
        }

        public String getParkingSpaceMode() {
            return parkingSpaceMode;
        }

        public void setParkingSpaceMode(String parkingSpaceMode) {
            this.parkingSpaceMode = parkingSpaceMode;
        }

        public List<ParkSpaceTree> getParkingSpaces() {
            return parkingSpaces;
        }

        public void setParkingSpaces(List<ParkSpaceTree> parkingSpaces) {
            this.parkingSpaces = parkingSpaces;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /** A park space tree of the parking configuration. */
    public static class ParkSpaceTree {
        /**
         * The encoder channel id and name sit on each space, not on the detector, so spaces under
         * one detector may carry different channels.
         */
        private String encoderChannelId;
        private String encoderChannelName;
        /**
         * A String id, the same type that ParkingSpaceBaseInfo and PartitionRelSpace use for a
         * space, so values from these holders compare as plain strings.
         */
        private String parkingSpaceId;
        private String parkingSpaceMode;
        private String parkingSpaceName;

        public String getEncoderChannelId() {
            return encoderChannelId;
        }

        public void setEncoderChannelId(String encoderChannelId) {
            this.encoderChannelId = encoderChannelId;
        }

        public String getEncoderChannelName() {
            return encoderChannelName;
        }

        public void setEncoderChannelName(String encoderChannelName) {
            this.encoderChannelName = encoderChannelName;
        }

        public String getParkingSpaceId() {
            return parkingSpaceId;
        }

        public void setParkingSpaceId(String parkingSpaceId) {
            this.parkingSpaceId = parkingSpaceId;
        }

        public String getParkingSpaceMode() {
            return parkingSpaceMode;
        }

        public void setParkingSpaceMode(String parkingSpaceMode) {
            this.parkingSpaceMode = parkingSpaceMode;
        }

        public String getParkingSpaceName() {
            return parkingSpaceName;
        }

        public void setParkingSpaceName(String parkingSpaceName) {
            this.parkingSpaceName = parkingSpaceName;
        }
    }
}
