/*
 * A plain holder of a visitor's credentials. Each field is set and read on its own, with no
 * checks, defaults or links between fields, so any of them may be null.
 */
package com.lanlavo.obms.visitor.xo;

import java.util.List;

/**
 * How a visitor opens: card, the QR code with its pass card number, the room (SIP id) and face pictures (Base64).
 */
public class VisitorAuthInfoXO {

    private String cardNo;

    private String passportCardNo;

    private String qrcode;

    private String sipId;

    /**
     * Each element is one picture as a string. The list is stored and returned as the same
     * reference, so changes a caller makes after setting it show through here.
     */
    private List<String> facePictures;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPassportCardNo() {
        return passportCardNo;
    }

    public void setPassportCardNo(String passportCardNo) {
        this.passportCardNo = passportCardNo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public List<String> getFacePictures() {
        return facePictures;
    }

    public void setFacePictures(List<String> facePictures) {
        this.facePictures = facePictures;
    }
}
