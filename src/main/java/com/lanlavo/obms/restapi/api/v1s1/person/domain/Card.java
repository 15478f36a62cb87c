/*
 * Holds one card record: its number, the id of the person holding it and two integer flags, read
 * and written only through plain accessors that do no checks.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A card of a person.
 */
public class Card {

    private String cardNo;

    private String personId;

    /**
     * Boxed Integer, like mainFlag, so a flag never set stays null rather than 0.
     */
    private Integer duressFlag;

    private Integer mainFlag;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getDuressFlag() {
        return duressFlag;
    }

    public void setDuressFlag(Integer duressFlag) {
        this.duressFlag = duressFlag;
    }

    public Integer getMainFlag() {
        return mainFlag;
    }

    public void setMainFlag(Integer mainFlag) {
        this.mainFlag = mainFlag;
    }
}
