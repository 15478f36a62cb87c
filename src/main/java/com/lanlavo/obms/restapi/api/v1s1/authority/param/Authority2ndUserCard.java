/*
 * Card entry of the second protocol and base class of the first-protocol card, so both protocols
 * share cardNo, operate, result and errorCode.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

/**
 * A card of a person in a second-protocol authorization, and the device's answer.
 */
public class Authority2ndUserCard {

    private String cardNo;

    private int cardType;

    /**
     * ADD for a card the snapshot lacks and UPDATE for one it lists. DELETE for every card when
     * the person lost all doors, and for snapshot cards the person no longer holds.
     */
    private int operate;

    private boolean result;

    private String errorCode;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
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
}
