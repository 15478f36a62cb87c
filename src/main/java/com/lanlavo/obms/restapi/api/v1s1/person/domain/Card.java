package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A card of a person.
 */
public class Card {

    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
