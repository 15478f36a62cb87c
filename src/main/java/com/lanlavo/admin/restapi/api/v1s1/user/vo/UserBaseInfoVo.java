/*
 * Builds a user's id and login name for responses from a UserBaseInfo through convertObjToVO.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.UserBaseInfo;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;

/**
 * Id and login name of a user.
 */
public class UserBaseInfoVo implements BaseVo<UserBaseInfo, UserBaseInfoVo> {

    private String id;

    private String username;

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


    @Override
    public UserBaseInfoVo convertObjToVO(UserBaseInfo obj) {
        // String.valueOf gives the id in String form; obj must be non-null.
        this.id = String.valueOf(obj.getId());
        this.username = obj.getUsername();
        return this;
    }

}
