package com.lanlavo.admin.biz.grouptalk.mapper;

import com.lanlavo.admin.biz.grouptalk.bean.GroupUserRegister;

import org.apache.ibatis.annotations.Param;

/**
 * Users registered for group talk, with the state of their push-to-talk (POC) stream.
 */
public interface TalkGroupRegisterMapper {

    /**
     * Marks all registered users as having no online POC stream.
     */
    int resetAllPocStatus();

    GroupUserRegister findByUserId(@Param("userId") Long userId);

    int saveRegister(@Param("userId") Long userId, @Param("userType") Integer userType);

    int deleteByUserId(@Param("userId") Long userId);
}
