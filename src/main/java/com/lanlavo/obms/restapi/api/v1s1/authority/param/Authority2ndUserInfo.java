/*
 * User record of a second-protocol authorization. Authority2ndUserBuilder fills every field except
 * result and oldErrorCode, and sets errorCode only from its video-intercom room check.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import java.util.List;

/**
 * A person's user record in a second-protocol authorization (doors, schedules, validity), and the device's answer.
 */
public class Authority2ndUserInfo {

    private String userName;

    /**
     * The person's access type, or 0 when it is null.
     */
    private int userType;

    private int operate;

    private String passWord;

    /**
     * On add or update, the size of doors after the multi-time-section doors are merged in. On
     * delete, doors is empty, so the relation's door count is used.
     */
    private int doorNum;

    /**
     * Plain doors come first, then one door per multi time section, in that order. Index i lines
     * up with timeSections at index i.
     */
    private List<Integer> doors;

    /**
     * Parallel to doors. A multi time section with no time sections contributes 255, for example
     * doors [1, 2] with timeSections [3, 255].
     */
    private List<Integer> timeSections;

    private List<Integer> specialDaysSchedules;

    private List<Integer> firstEnterDoors;

    private List<String> floors;

    /**
     * Taken from the person's UTC start time, as validTo is taken from the end time; the boxed
     * type allows null.
     */
    private Long validFrom;

    private Long validTo;

    private boolean result;

    /**
     * Set to the NOT_SET_ROOM_VTO_DEVICE platform code string when a kept person without a SIP id
     * goes to a video-intercom device; null otherwise.
     */
    private String errorCode;

    private String oldErrorCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getDoorNum() {
        return doorNum;
    }

    public void setDoorNum(int doorNum) {
        this.doorNum = doorNum;
    }

    public List<Integer> getDoors() {
        return doors;
    }

    public void setDoors(List<Integer> doors) {
        this.doors = doors;
    }

    public List<Integer> getTimeSections() {
        return timeSections;
    }

    public void setTimeSections(List<Integer> timeSections) {
        this.timeSections = timeSections;
    }

    public List<Integer> getSpecialDaysSchedules() {
        return specialDaysSchedules;
    }

    public void setSpecialDaysSchedules(List<Integer> specialDaysSchedules) {
        this.specialDaysSchedules = specialDaysSchedules;
    }

    public List<Integer> getFirstEnterDoors() {
        return firstEnterDoors;
    }

    public void setFirstEnterDoors(List<Integer> firstEnterDoors) {
        this.firstEnterDoors = firstEnterDoors;
    }

    public List<String> getFloors() {
        return floors;
    }

    public void setFloors(List<String> floors) {
        this.floors = floors;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getOldErrorCode() {
        return oldErrorCode;
    }

    public void setOldErrorCode(String oldErrorCode) {
        this.oldErrorCode = oldErrorCode;
    }
}
