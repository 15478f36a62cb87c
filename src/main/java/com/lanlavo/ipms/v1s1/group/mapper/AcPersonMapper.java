package com.lanlavo.ipms.v1s1.group.mapper;

import org.apache.ibatis.annotations.Param;

import com.lanlavo.ipms.v1s1.group.bean.AcPersonBean;

/**
 * The persons (obms_person) who may own vehicles.
 */
public interface AcPersonMapper {

    AcPersonBean findByPersonId(@Param("personId") String personId);
}
