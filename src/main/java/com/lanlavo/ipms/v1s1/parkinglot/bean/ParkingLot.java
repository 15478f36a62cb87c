/*
 * Aggregates the full configuration of one parking lot: its name and audit users, entry and exit
 * rule types and configs, boolean flags, space counts, and lists of positions, idle rules, device
 * links, LED channel links and partition links. Every member is a plain field behind a
 * getter/setter pair with no validation or defaults, so any field, lists included, is null until
 * set. Setters keep the given list reference itself rather than a copy, so later changes made by
 * the caller show through the getters.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking lot of the parking configuration. */
public class ParkingLot {
    /**
     * The binding lists hold plain strings, while the structured device and LED channel links live
     * in parkRelDevs and parkRelLedChannel; nothing here keeps the two forms consistent.
     */
    private List<String> bindingDetectorStringList;
    private List<String> bindingLedStringList;
    private String createUser;
    /**
     * The three enable flags are boxed Boolean, so each has three states; a test like if
     * (getEnableParkingSpaceStatistics()) throws NullPointerException when the flag was never set.
     */
    private Boolean enableEnterAutoPassUnRegisterVehicle;
    private Boolean enableExitAutoPassUnRegisterVehicle;
    private Boolean enableParkingSpaceStatistics;
    /**
     * The ids are Long elements, unlike this lot's own id, which is a String.
     */
    private List<Long> enterPassRuleIds;
    /**
     * Each rule config is stored as an opaque string next to its rule type; this class neither
     * parses nor checks either, so a type and a config that disagree are stored as given.
     */
    private String enterRuleConfig;
    private String enterRuleType;
    private String exitRuleConfig;
    private String exitRuleType;
    private String id;
    /**
     * Both space counts are Strings, not numbers, so arithmetic such as idle over total needs
     * parsing first, and a null or non-numeric value fails at that point, not here.
     */
    private String idleParkingSpaceCount;
    /**
     * The same setting exists as Boolean issueVehicles and String issueVehiclesStr; these are
     * separate fields, and setting one leaves the other unchanged.
     */
    private Boolean issueVehicles;
    private String issueVehiclesStr;
    /**
     * The element type is LedPartitionRelSpace, kept apart from partitionRelSpaces, which holds
     * PartitionRelSpace elements.
     */
    private List<LedPartitionRelSpace> ledPartitionRelSpaceXoList;
    private List<ParkIdleRule> parkIdleRules;
    private List<ParkPosition> parkPositions;
    /**
     * Holds ParkRelDev elements, a different type from ParkRelDevice in this package.
     */
    private List<ParkRelDev> parkRelDevs;
    /**
     * The name is singular but the field is a list; the getter and setter use the same singular
     * form, so the bean property name derived from them is parkRelLedChannel.
     */
    private List<ParkRelLedChannel> parkRelLedChannel;
    /**
     * Another opaque string configuration, stored as given.
     */
    private String parkingLotConfig;
    private String parkingLotName;
    /**
     * The statistics rule type and the statistics type are separate strings kept alongside
     * enableParkingSpaceStatistics; no link between them is enforced here.
     */
    private String parkingSpaceStatisticsRuleType;
    private String parkingSpaceStatisticsType;
    private List<PartitionRelSpace> partitionRelSpaces;
    private String totalParkingSpaceCount;
    /**
     * createUser and updateUser are plain strings, and nothing here fills them in automatically.
     */
    private String updateUser;

    public List<String> getBindingDetectorStringList() {
        return bindingDetectorStringList;
    }

    public void setBindingDetectorStringList(List<String> bindingDetectorStringList) {
        this.bindingDetectorStringList = bindingDetectorStringList;
    }

    public List<String> getBindingLedStringList() {
        return bindingLedStringList;
    }

    public void setBindingLedStringList(List<String> bindingLedStringList) {
        this.bindingLedStringList = bindingLedStringList;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Boolean getEnableEnterAutoPassUnRegisterVehicle() {
        return enableEnterAutoPassUnRegisterVehicle;
    }

    public void setEnableEnterAutoPassUnRegisterVehicle(Boolean enableEnterAutoPassUnRegisterVehicle) {
        this.enableEnterAutoPassUnRegisterVehicle = enableEnterAutoPassUnRegisterVehicle;
    }

    public Boolean getEnableExitAutoPassUnRegisterVehicle() {
        return enableExitAutoPassUnRegisterVehicle;
    }

    public void setEnableExitAutoPassUnRegisterVehicle(Boolean enableExitAutoPassUnRegisterVehicle) {
        this.enableExitAutoPassUnRegisterVehicle = enableExitAutoPassUnRegisterVehicle;
    }

    public Boolean getEnableParkingSpaceStatistics() {
        return enableParkingSpaceStatistics;
    }

    public void setEnableParkingSpaceStatistics(Boolean enableParkingSpaceStatistics) {
        this.enableParkingSpaceStatistics = enableParkingSpaceStatistics;
    }

    public List<Long> getEnterPassRuleIds() {
        return enterPassRuleIds;
    }

    public void setEnterPassRuleIds(List<Long> enterPassRuleIds) {
        this.enterPassRuleIds = enterPassRuleIds;
    }

    public String getEnterRuleConfig() {
        return enterRuleConfig;
    }

    public void setEnterRuleConfig(String enterRuleConfig) {
        this.enterRuleConfig = enterRuleConfig;
    }

    public String getEnterRuleType() {
        return enterRuleType;
    }

    public void setEnterRuleType(String enterRuleType) {
        this.enterRuleType = enterRuleType;
    }

    public String getExitRuleConfig() {
        return exitRuleConfig;
    }

    public void setExitRuleConfig(String exitRuleConfig) {
        this.exitRuleConfig = exitRuleConfig;
    }

    public String getExitRuleType() {
        return exitRuleType;
    }

    public void setExitRuleType(String exitRuleType) {
        this.exitRuleType = exitRuleType;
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

    public Boolean getIssueVehicles() {
        return issueVehicles;
    }

    public void setIssueVehicles(Boolean issueVehicles) {
        this.issueVehicles = issueVehicles;
    }

    public String getIssueVehiclesStr() {
        return issueVehiclesStr;
    }

    public void setIssueVehiclesStr(String issueVehiclesStr) {
        this.issueVehiclesStr = issueVehiclesStr;
    }

    public List<LedPartitionRelSpace> getLedPartitionRelSpaceXoList() {
        return ledPartitionRelSpaceXoList;
    }

    public void setLedPartitionRelSpaceXoList(List<LedPartitionRelSpace> ledPartitionRelSpaceXoList) {
        this.ledPartitionRelSpaceXoList = ledPartitionRelSpaceXoList;
    }

    public List<ParkIdleRule> getParkIdleRules() {
        return parkIdleRules;
    }

    public void setParkIdleRules(List<ParkIdleRule> parkIdleRules) {
        this.parkIdleRules = parkIdleRules;
    }

    public List<ParkPosition> getParkPositions() {
        return parkPositions;
    }

    public void setParkPositions(List<ParkPosition> parkPositions) {
        this.parkPositions = parkPositions;
    }

    public List<ParkRelDev> getParkRelDevs() {
        return parkRelDevs;
    }

    public void setParkRelDevs(List<ParkRelDev> parkRelDevs) {
        this.parkRelDevs = parkRelDevs;
    }

    /**
     * Returns the stored list itself, possibly null, rather than an empty list.
     */
    public List<ParkRelLedChannel> getParkRelLedChannel() {
        return parkRelLedChannel;
    }

    public void setParkRelLedChannel(List<ParkRelLedChannel> parkRelLedChannel) {
        this.parkRelLedChannel = parkRelLedChannel;
    }

    public String getParkingLotConfig() {
        return parkingLotConfig;
    }

    public void setParkingLotConfig(String parkingLotConfig) {
        this.parkingLotConfig = parkingLotConfig;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getParkingSpaceStatisticsRuleType() {
        return parkingSpaceStatisticsRuleType;
    }

    public void setParkingSpaceStatisticsRuleType(String parkingSpaceStatisticsRuleType) {
        this.parkingSpaceStatisticsRuleType = parkingSpaceStatisticsRuleType;
    }

    public String getParkingSpaceStatisticsType() {
        return parkingSpaceStatisticsType;
    }

    public void setParkingSpaceStatisticsType(String parkingSpaceStatisticsType) {
        this.parkingSpaceStatisticsType = parkingSpaceStatisticsType;
    }

    public List<PartitionRelSpace> getPartitionRelSpaces() {
        return partitionRelSpaces;
    }

    public void setPartitionRelSpaces(List<PartitionRelSpace> partitionRelSpaces) {
        this.partitionRelSpaces = partitionRelSpaces;
    }

    public String getTotalParkingSpaceCount() {
        return totalParkingSpaceCount;
    }

    public void setTotalParkingSpaceCount(String totalParkingSpaceCount) {
        this.totalParkingSpaceCount = totalParkingSpaceCount;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
