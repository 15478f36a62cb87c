package com.lanlavo.obms.restapi.api.v1s1.person.xo;

/**
 * The base part of a person request: where it comes from (a PersonOperateSourceEnum code).
 */
public class PersonBaseInfoXo {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
