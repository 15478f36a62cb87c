/*
 * MyBatis mapper for the kept failed pushes; rows are inserted one at a time, then found or
 * removed by a task type together with a list of codes.
 */
package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.ACCommonTask;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Failed access-control pushes kept for a resume (obms_ac_common_task).
 */
public interface ACCommonTaskDao {

    int insert(ACCommonTask task);

    List<ACCommonTask> findByTypeCodes(@Param("taskType") String taskType, @Param("codes") List<String> codes);

    int deleteByTypeCodes(@Param("taskType") String taskType, @Param("codes") List<String> codes);
}
