/*
 * Carries one person as read from a device during extraction. It holds identity, room and validity
 * window, five numbered card slots plus a main and a duress card, three fingerprints plus a duress
 * fingerprint, an access type, and a text for why importing the person into the platform failed.
 * It is a mutable holder with no logic: each getter returns its field as set, and every field is
 * null until a caller fills it.
 */
package com.lanlavo.obms.accesscontrol.domain;

import java.util.Date;

/**
 * A person extracted from a device, with what the platform import said of it.
 */
public class ExtractPerson {

    /**
     * Key that ties the record to a person; nothing here checks it for null or duplicates.
     */
    private String personId;

    private String firstName;

    private String gender;

    /**
     * Two separate face picture slots kept as strings, in whatever form the caller sets.
     */
    private String facePicture1;

    private String facePicture2;

    private String roomNumber;

    /**
     * Boxed, so a missing value stays null and is distinct from 0.
     */
    private Integer houseHolder;

    /**
     * Start and end of the person's validity window; nothing here ties one to the other.
     */
    private Date startTime;

    private Date endTime;

    /**
     * Five fixed card slots rather than a list, so a caller that wants every card must read each
     * getter, and an unused slot is null.
     */
    private String cardNo1;

    private String cardNo2;

    private String cardNo3;

    private String cardNo4;

    private String cardNo5;

    /**
     * Main and duress cards are kept apart from the five numbered slots; nothing here requires
     * them to match one of those slots.
     */
    private String mainCard;

    private String duressCard;

    /**
     * Three fingerprint slots stored as strings; the duress fingerprint has its own field below.
     */
    private String fingerprint1;

    private String fingerprint2;

    private String fingerprint3;

    private String duressFingerprint;

    /**
     * Integer code whose meaning is fixed outside this class; it is null when absent.
     */
    private Integer accessType;

    /**
     * Stays null until a caller records why importing this person into the platform failed.
     */
    private String importToPlatformFailReason;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFacePicture1() {
        return facePicture1;
    }

    public void setFacePicture1(String facePicture1) {
        this.facePicture1 = facePicture1;
    }

    public String getFacePicture2() {
        return facePicture2;
    }

    public void setFacePicture2(String facePicture2) {
        this.facePicture2 = facePicture2;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public Integer getHouseHolder() {
        return houseHolder;
    }

    public void setHouseHolder(Integer houseHolder) {
        this.houseHolder = houseHolder;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getCardNo1() {
        return cardNo1;
    }

    public void setCardNo1(String cardNo1) {
        this.cardNo1 = cardNo1;
    }

    public String getCardNo2() {
        return cardNo2;
    }

    public void setCardNo2(String cardNo2) {
        this.cardNo2 = cardNo2;
    }

    public String getCardNo3() {
        return cardNo3;
    }

    public void setCardNo3(String cardNo3) {
        this.cardNo3 = cardNo3;
    }

    public String getCardNo4() {
        return cardNo4;
    }

    public void setCardNo4(String cardNo4) {
        this.cardNo4 = cardNo4;
    }

    public String getCardNo5() {
        return cardNo5;
    }

    public void setCardNo5(String cardNo5) {
        this.cardNo5 = cardNo5;
    }

    public String getMainCard() {
        return mainCard;
    }

    public void setMainCard(String mainCard) {
        this.mainCard = mainCard;
    }

    public String getDuressCard() {
        return duressCard;
    }

    public void setDuressCard(String duressCard) {
        this.duressCard = duressCard;
    }

    public String getFingerprint1() {
        return fingerprint1;
    }

    public void setFingerprint1(String fingerprint1) {
        this.fingerprint1 = fingerprint1;
    }

    public String getFingerprint2() {
        return fingerprint2;
    }

    public void setFingerprint2(String fingerprint2) {
        this.fingerprint2 = fingerprint2;
    }

    public String getFingerprint3() {
        return fingerprint3;
    }

    public void setFingerprint3(String fingerprint3) {
        this.fingerprint3 = fingerprint3;
    }

    public String getDuressFingerprint() {
        return duressFingerprint;
    }

    public void setDuressFingerprint(String duressFingerprint) {
        this.duressFingerprint = duressFingerprint;
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    public String getImportToPlatformFailReason() {
        return importToPlatformFailReason;
    }

    public void setImportToPlatformFailReason(String importToPlatformFailReason) {
        this.importToPlatformFailReason = importToPlatformFailReason;
    }
}
