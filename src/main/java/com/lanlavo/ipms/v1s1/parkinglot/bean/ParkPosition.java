/*
 * Holds one position of a parking lot: its id and name, the lot's id and name, a remark, its
 * points, and two rule lists.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A park position of the parking configuration. */
public class ParkPosition {
    private Long id;
    /**
     * issueVehicleRules and parkPositionRules both hold ParkPositionRule, so the list a rule sits
     * in, not its type, sets its role.
     */
    private List<ParkPositionRule> issueVehicleRules;
    /**
     * The list of points at this position.
     */
    private List<ParkPoint> parkPoints;
    private List<ParkPositionRule> parkPositionRules;
    private Long parkingLotId;
    /**
     * Kept beside parkingLotId and not looked up from it, so the two can disagree.
     */
    private String parkingLotName;
    private String positionName;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<ParkPositionRule> getIssueVehicleRules() {
        return issueVehicleRules;
    }

    public void setIssueVehicleRules(List<ParkPositionRule> issueVehicleRules) {
        this.issueVehicleRules = issueVehicleRules;
    }

    public List<ParkPoint> getParkPoints() {
        return parkPoints;
    }

    public void setParkPoints(List<ParkPoint> parkPoints) {
        this.parkPoints = parkPoints;
    }

    public List<ParkPositionRule> getParkPositionRules() {
        return parkPositionRules;
    }

    public void setParkPositionRules(List<ParkPositionRule> parkPositionRules) {
        // Stores the caller's list reference, not a copy.
        this.parkPositionRules = parkPositionRules;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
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
