package com.lanlavo.obms.user.domain;

/**
 * A platform user (adm_user) as obms reads it: its id and call number ("<room SIP id>#<terminal>").
 */
public class User {

    private Long id;

    private String callNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
}
