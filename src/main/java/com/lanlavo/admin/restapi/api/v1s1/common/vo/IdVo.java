package com.lanlavo.admin.restapi.api.v1s1.common.vo;

/**
 * Id of a created object.
 */
public class IdVo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
