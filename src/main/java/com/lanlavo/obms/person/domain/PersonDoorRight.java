package com.lanlavo.obms.person.domain;

/**
 * A door channel a person may pass outside any rule (a visitor's or a reviewed person's right).
 */
public class PersonDoorRight {

    private String nodeCode;

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
}
