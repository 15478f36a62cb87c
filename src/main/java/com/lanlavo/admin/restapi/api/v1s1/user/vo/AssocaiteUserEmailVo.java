package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.UserEmail;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;

/**
 * An e-mail address matching the typed text, with its user.
 */
public class AssocaiteUserEmailVo implements BaseVo<UserEmail, AssocaiteUserEmailVo> {

    private String id;

    private String username;

    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public AssocaiteUserEmailVo(UserEmail obj) {
        convertObjToVO(obj);
    }

    @Override
    public AssocaiteUserEmailVo convertObjToVO(UserEmail obj) {
        this.id = String.valueOf(obj.getId());
        this.username = obj.getUsername();
        this.email = obj.getEmail();
        return this;
    }

}
