package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.Set;

import java.util.List;

/**
 * What uses a device or its channels (plans, video walls, doors, parking lots ...): a device in use is not deleted.
 */
public class DeviceUsageBean {

    private DoorUsageInfoBean doorUsageInfo;

    private boolean used;

    private VisitorUsageInfo visitorUsageInfo;

    private List<String> storagePlans;

    private LiftControllerUsageInfo liftControllerUsageInfo;

    private String deviceCode;

    private String controlFace;

    private List<String> alarmPlans;

    private List<String> videoWalls;

    private Set<String> ruleGroups;

    private List<String> parkingLots;

    private List<String> deviceUpgradePlans;

    private String deviceName;

    private boolean forceUsed;

    public DoorUsageInfoBean getDoorUsageInfo() {
        return doorUsageInfo;
    }

    public void setDoorUsageInfo(DoorUsageInfoBean doorUsageInfo) {
        this.doorUsageInfo = doorUsageInfo;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public VisitorUsageInfo getVisitorUsageInfo() {
        return visitorUsageInfo;
    }

    public void setVisitorUsageInfo(VisitorUsageInfo visitorUsageInfo) {
        this.visitorUsageInfo = visitorUsageInfo;
    }

    public List<String> getStoragePlans() {
        return storagePlans;
    }

    public void setStoragePlans(List<String> storagePlans) {
        this.storagePlans = storagePlans;
    }

    public LiftControllerUsageInfo getLiftControllerUsageInfo() {
        return liftControllerUsageInfo;
    }

    public void setLiftControllerUsageInfo(LiftControllerUsageInfo liftControllerUsageInfo) {
        this.liftControllerUsageInfo = liftControllerUsageInfo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getControlFace() {
        return controlFace;
    }

    public void setControlFace(String controlFace) {
        this.controlFace = controlFace;
    }

    public List<String> getAlarmPlans() {
        return alarmPlans;
    }

    public void setAlarmPlans(List<String> alarmPlans) {
        this.alarmPlans = alarmPlans;
    }

    public List<String> getVideoWalls() {
        return videoWalls;
    }

    public void setVideoWalls(List<String> videoWalls) {
        this.videoWalls = videoWalls;
    }

    public Set<String> getRuleGroups() {
        return ruleGroups;
    }

    public void setRuleGroups(Set<String> ruleGroups) {
        this.ruleGroups = ruleGroups;
    }

    public List<String> getParkingLots() {
        return parkingLots;
    }

    public void setParkingLots(List<String> parkingLots) {
        this.parkingLots = parkingLots;
    }

    public List<String> getDeviceUpgradePlans() {
        return deviceUpgradePlans;
    }

    public void setDeviceUpgradePlans(List<String> deviceUpgradePlans) {
        this.deviceUpgradePlans = deviceUpgradePlans;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isForceUsed() {
        return forceUsed;
    }

    public void setForceUsed(boolean forceUsed) {
        this.forceUsed = forceUsed;
    }
}
