package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.accesscontrol.domain.SuperPassword;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Super passwords (obms_super_password).
 */
public interface SuperPasswordDao extends MyBatisDao<SuperPassword, Long> {

    SuperPassword findById(@Param("id") Long id);

    SuperPassword findByName(@Param("name") String name);

    int update(SuperPassword superPassword);

    SuperPassword getByPassword(@Param("password") String password);

    /** the stored (RSA-encrypted) passwords of all the super passwords */
    List<String> getAllPassword();

    /** the ids of the super passwords the device stores */
    List<Long> getUsingSuperPasswordIds(@Param("deviceCode") String deviceCode);
}
