package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.UserEmail;

/**
 * An e-mail address matching the typed text, with its user.
 */
public class AssocaiteUserEmailVo extends UserEmailVo {

    public AssocaiteUserEmailVo(UserEmail obj) {
        super(obj);
    }
}
