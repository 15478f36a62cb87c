/*
 * Extends the second-protocol card, so it shares the card number, type, operation, result and
 * error code. It adds the per-card access data the first protocol needs: password, door count,
 * doors, time sections, first-enter doors and fingerprint count.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import java.util.List;

/**
 * A card of a person in a first-protocol authorization, with the doors and time sections it opens, and the device's answer.
 */
public class Authority1stUserCard extends Authority2ndUserCard {

    /**
     * The builder sets this, together with fingerPrintNum, only on the person's first card. Other
     * cards leave the password null and the count at 0.
     */
    private String passWord;

    /**
     * The size of doors when adding or updating. When deleting, doors is empty, so the relation's
     * own door count is used.
     */
    private int doorNum;

    private List<Integer> doors;

    private List<Integer> timeSections;

    private List<Integer> firstEnterDoors;

    private int fingerPrintNum;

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

    public List<Integer> getFirstEnterDoors() {
        return firstEnterDoors;
    }

    public void setFirstEnterDoors(List<Integer> firstEnterDoors) {
        this.firstEnterDoors = firstEnterDoors;
    }

    public int getFingerPrintNum() {
        return fingerPrintNum;
    }

    public void setFingerPrintNum(int fingerPrintNum) {
        this.fingerPrintNum = fingerPrintNum;
    }
}
