/*
 * Links a card number to the person who holds it, by person id and name. It is a plain bean with
 * no checks, so any field may be null.
 */
package com.lanlavo.ipms.v1s0.owner.domain;

/** A owner card of the parking configuration. */
public class OwnerCard {
    private String cardNumber;
    private String personId;
    private String personName;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
