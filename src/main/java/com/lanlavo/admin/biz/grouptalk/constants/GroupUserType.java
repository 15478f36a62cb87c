package com.lanlavo.admin.biz.grouptalk.constants;

/**
 * Kinds of group-talk user: administrators (who join every talk group) and push-to-talk (MPT) users.
 */
public enum GroupUserType {

    ADMIN(1),
    MPT(2);

    private final Integer type;

    GroupUserType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
