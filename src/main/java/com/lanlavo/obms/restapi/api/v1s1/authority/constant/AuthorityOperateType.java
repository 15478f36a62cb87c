package com.lanlavo.obms.restapi.api.v1s1.authority.constant;

/**
 * What an authority task does to a person on a door device (the operate code sent to ACDG).
 */
public enum AuthorityOperateType {
    ADD(1),
    UPDATE(2),
    DELETE(3);

    private int type;

    AuthorityOperateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
