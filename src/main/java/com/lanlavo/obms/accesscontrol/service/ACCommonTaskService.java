package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.ACCommonTask;

import java.util.List;

/**
 * Failed access-control pushes kept for a resume, by task type and business code.
 */
public interface ACCommonTaskService {

    /** keeps the task, in place of the earlier ones of its type and code */
    void save(ACCommonTask task);

    List<ACCommonTask> findByTypeCodes(String taskType, List<String> codes);

    List<ACCommonTask> findByTypeCode(String taskType, String code);

    void deleteByTypeCodes(String taskType, List<Long> codes);
}
