/*
 * Holds statistics inputs and results in one flat bean: a time window and lot selection, single
 * totals for entries, exits, present vehicles and parking time, rate fields, and per-period series
 * in parallel lists. Fourteen numeric totals start at zero, so reading them on a fresh instance
 * gives 0 rather than null, while all the other fields, lists included, start null. The eChartData
 * field is reachable through two accessor pairs, getEChartData/setEChartData and
 * geteChartData/seteChartData, and both pairs read and write that one field.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A parking lot statistics of the parking configuration (the statistics requests and answers extend it). */
public class ParkingLotStatistics {
    /**
     * countDate and recordTime are Strings, while startTime, endTime and recordTimeUTC are Long;
     * nothing here ties the textual and numeric forms together.
     */
    private String countDate;
    /**
     * Boxed and without a default, so it is null until set; a switch on getCountType() throws
     * NullPointerException when the value is unset.
     */
    private Integer countType;
    private String eChartData;
    /**
     * Stored as given; this class neither encrypts nor checks it.
     */
    private String encryptPass;
    private Long endTime;
    /**
     * Starts at 0L, so a fresh instance can be added to directly:
     * setEnterVehicleCount(getEnterVehicleCount() + 5) leaves 5. Calling the setter with null
     * removes that guarantee.
     */
    private Long enterVehicleCount = 0L;
    private Long enterVehicleCountWithCalSpace = 0L;
    /**
     * Per-period series such as this one start null, not empty, unlike the scalar totals. Index i
     * of each series lines up with periods only if the caller fills them in that order, because
     * nothing here checks that the lengths are equal.
     */
    private List<Long> enterVehicleCounts;
    private Long exitVehicleCount = 0L;
    private List<Long> exitVehicleCounts;
    /**
     * The parking-time totals are Long, whereas parkingTime below is Double; mixing them in
     * arithmetic promotes the Long to double.
     */
    private Long exitVehicleParkingTime = 0L;
    /**
     * A Long starting at 0L here, while ParkingLot and ParkingLotTree hold their idle counts as
     * Strings, so moving values between them needs parsing or formatting.
     */
    private Long idleParkingSpaceCount = 0L;
    /**
     * Unlike the other Double rates, idleRate has no default and starts null, so unboxing it on a
     * fresh instance throws NullPointerException.
     */
    private Double idleRate;
    /**
     * A single lot id held as a String, beside a list of Long ids in parkingLotIds; the two are
     * independent fields.
     */
    private String parkingLotId;
    private List<Long> parkingLotIds;
    /**
     * The four Double totals start at 0.0. Their string series counterparts, parkingTurnoverRates
     * and parkingUtilizationRates, hold text rather than Double, so whoever fills those lists also
     * does any formatting of the entries.
     */
    private Double parkingNum = 0.0;
    private Double parkingTime = 0.0;
    private Double parkingTurnover = 0.0;
    private List<String> parkingTurnoverRates;
    private Double parkingUtilizationRate = 0.0;
    private List<String> parkingUtilizationRates;
    private List<String> periods;
    /**
     * presentVehicleCount and presentVehicleCountCalSpace are separate totals, each starting at
     * 0L; previousPresentVehicleCountCalSpace holds an earlier value of the latter only if a
     * caller copies it there.
     */
    private Long presentVehicleCount = 0L;
    private Long presentVehicleCountCalSpace = 0L;
    private List<Long> presentVehicleCounts;
    private Long presentVehicleParkingTime = 0L;
    private Long previousPresentVehicleCountCalSpace = 0L;
    private String recordTime;
    /**
     * Named UTC but typed as a plain Long; this class does not fix the unit, seconds or
     * milliseconds.
     */
    private Long recordTimeUTC;
    private Long startTime;
    /**
     * The four totals for entry points, exit points, lots and positions have no default and start
     * null, unlike totalParkingSpaceCount, which starts at 0L.
     */
    private Long totalEnterPointCount;
    private Long totalExitPointCount;
    private Long totalParkingLotCount;
    private Long totalParkingSpaceCount = 0L;
    private Long totalPositionCount;

    public String getCountDate() {
        return countDate;
    }

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    public Integer getCountType() {
        return countType;
    }

    public void setCountType(Integer countType) {
        this.countType = countType;
    }

    /**
     * Reads the same field as geteChartData below.
     */
    public String getEChartData() {
        return eChartData;
    }

    public void setEChartData(String eChartData) {
        this.eChartData = eChartData;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getEnterVehicleCount() {
        return enterVehicleCount;
    }

    public void setEnterVehicleCount(Long enterVehicleCount) {
        this.enterVehicleCount = enterVehicleCount;
    }

    public Long getEnterVehicleCountWithCalSpace() {
        return enterVehicleCountWithCalSpace;
    }

    public void setEnterVehicleCountWithCalSpace(Long enterVehicleCountWithCalSpace) {
        this.enterVehicleCountWithCalSpace = enterVehicleCountWithCalSpace;
    }

    public List<Long> getEnterVehicleCounts() {
        return enterVehicleCounts;
    }

    public void setEnterVehicleCounts(List<Long> enterVehicleCounts) {
        this.enterVehicleCounts = enterVehicleCounts;
    }

    public Long getExitVehicleCount() {
        return exitVehicleCount;
    }

    public void setExitVehicleCount(Long exitVehicleCount) {
        this.exitVehicleCount = exitVehicleCount;
    }

    public List<Long> getExitVehicleCounts() {
        return exitVehicleCounts;
    }

    public void setExitVehicleCounts(List<Long> exitVehicleCounts) {
        this.exitVehicleCounts = exitVehicleCounts;
    }

    public Long getExitVehicleParkingTime() {
        return exitVehicleParkingTime;
    }

    public void setExitVehicleParkingTime(Long exitVehicleParkingTime) {
        this.exitVehicleParkingTime = exitVehicleParkingTime;
    }

    public Long getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(Long idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public Double getIdleRate() {
        return idleRate;
    }

    public void setIdleRate(Double idleRate) {
        this.idleRate = idleRate;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public List<Long> getParkingLotIds() {
        return parkingLotIds;
    }

    public void setParkingLotIds(List<Long> parkingLotIds) {
        this.parkingLotIds = parkingLotIds;
    }

    public Double getParkingNum() {
        return parkingNum;
    }

    public void setParkingNum(Double parkingNum) {
        this.parkingNum = parkingNum;
    }

    public Double getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(Double parkingTime) {
        this.parkingTime = parkingTime;
    }

    public Double getParkingTurnover() {
        return parkingTurnover;
    }

    public void setParkingTurnover(Double parkingTurnover) {
        this.parkingTurnover = parkingTurnover;
    }

    public List<String> getParkingTurnoverRates() {
        return parkingTurnoverRates;
    }

    public void setParkingTurnoverRates(List<String> parkingTurnoverRates) {
        this.parkingTurnoverRates = parkingTurnoverRates;
    }

    public Double getParkingUtilizationRate() {
        return parkingUtilizationRate;
    }

    public void setParkingUtilizationRate(Double parkingUtilizationRate) {
        this.parkingUtilizationRate = parkingUtilizationRate;
    }

    public List<String> getParkingUtilizationRates() {
        return parkingUtilizationRates;
    }

    public void setParkingUtilizationRates(List<String> parkingUtilizationRates) {
        this.parkingUtilizationRates = parkingUtilizationRates;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public void setPeriods(List<String> periods) {
        this.periods = periods;
    }

    public Long getPresentVehicleCount() {
        return presentVehicleCount;
    }

    public void setPresentVehicleCount(Long presentVehicleCount) {
        this.presentVehicleCount = presentVehicleCount;
    }

    public Long getPresentVehicleCountCalSpace() {
        return presentVehicleCountCalSpace;
    }

    public void setPresentVehicleCountCalSpace(Long presentVehicleCountCalSpace) {
        this.presentVehicleCountCalSpace = presentVehicleCountCalSpace;
    }

    public List<Long> getPresentVehicleCounts() {
        return presentVehicleCounts;
    }

    public void setPresentVehicleCounts(List<Long> presentVehicleCounts) {
        this.presentVehicleCounts = presentVehicleCounts;
    }

    public Long getPresentVehicleParkingTime() {
        return presentVehicleParkingTime;
    }

    public void setPresentVehicleParkingTime(Long presentVehicleParkingTime) {
        this.presentVehicleParkingTime = presentVehicleParkingTime;
    }

    public Long getPreviousPresentVehicleCountCalSpace() {
        return previousPresentVehicleCountCalSpace;
    }

    public void setPreviousPresentVehicleCountCalSpace(Long previousPresentVehicleCountCalSpace) {
        this.previousPresentVehicleCountCalSpace = previousPresentVehicleCountCalSpace;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public Long getRecordTimeUTC() {
        return recordTimeUTC;
    }

    public void setRecordTimeUTC(Long recordTimeUTC) {
        this.recordTimeUTC = recordTimeUTC;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getTotalEnterPointCount() {
        return totalEnterPointCount;
    }

    public void setTotalEnterPointCount(Long totalEnterPointCount) {
        this.totalEnterPointCount = totalEnterPointCount;
    }

    public Long getTotalExitPointCount() {
        return totalExitPointCount;
    }

    public void setTotalExitPointCount(Long totalExitPointCount) {
        this.totalExitPointCount = totalExitPointCount;
    }

    public Long getTotalParkingLotCount() {
        return totalParkingLotCount;
    }

    public void setTotalParkingLotCount(Long totalParkingLotCount) {
        this.totalParkingLotCount = totalParkingLotCount;
    }

    public Long getTotalParkingSpaceCount() {
        return totalParkingSpaceCount;
    }

    public void setTotalParkingSpaceCount(Long totalParkingSpaceCount) {
        this.totalParkingSpaceCount = totalParkingSpaceCount;
    }

    public Long getTotalPositionCount() {
        return totalPositionCount;
    }

    public void setTotalPositionCount(Long totalPositionCount) {
        this.totalPositionCount = totalPositionCount;
    }

    /** the chart picture (base64) of the report export */
    public String geteChartData() {
        return eChartData;
    }

    /**
     * Writes the same field as setEChartData above, so the two pairs never disagree.
     */
    public void seteChartData(String eChartData) {
        this.eChartData = eChartData;
    }
}
