package com.lanlavo.obms.user.dao;

import com.lanlavo.obms.user.domain.User;
import com.lanlavo.obms.user.domain.UserPerson;

import org.apache.ibatis.annotations.Param;

/**
 * Platform users (adm_user) and the persons they are (obms_user_person).
 */
public interface UserDao {

    User findById(@Param("id") Long id);

    UserPerson findUserPersonByUserId(@Param("userId") Long userId);
}
