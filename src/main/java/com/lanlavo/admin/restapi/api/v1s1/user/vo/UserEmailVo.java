/*
 * Builds a user's id, login name and e-mail from a UserEmail. The constructor calls
 * convertObjToVO, so each instance is filled when created.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.UserEmail;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;

/**
 * A user with its e-mail address, of the e-mail page.
 */
public class UserEmailVo implements BaseVo<UserEmail, UserEmailVo> {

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


    /**
     * obj must be non-null, since convertObjToVO reads its getters directly.
     */
    public UserEmailVo(UserEmail obj) {
        convertObjToVO(obj);
    }

    @Override
    public UserEmailVo convertObjToVO(UserEmail obj) {
        // The id is converted with String.valueOf, while name and e-mail are copied as they are.
        this.id = String.valueOf(obj.getId());
        this.username = obj.getUsername();
        this.email = obj.getEmail();
        return this;
    }

}
