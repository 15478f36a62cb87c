/*
 * Stores failed push tasks by type and business code, replacing rather than adding on save, and
 * finds or deletes them by type with one or more codes. Each call goes straight to the DAO; the
 * service only turns single codes into lists and numeric codes into strings.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.lanlavo.obms.accesscontrol.dao.ACCommonTaskDao;
import com.lanlavo.obms.accesscontrol.domain.ACCommonTask;
import com.lanlavo.obms.accesscontrol.service.ACCommonTaskService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Failed access-control pushes in obms_ac_common_task.
 */
@Service
public class ACCommonTaskServiceImpl implements ACCommonTaskService {

    @Resource
    private ACCommonTaskDao acCommonTaskDao;

    @Override
    @Transactional
    public void save(ACCommonTask task) {
        // The same type and business code are cleared first, in the same transaction as the
        // insert, so saving again replaces the earlier row instead of adding one; if the insert
        // fails, the delete is rolled back too.
        acCommonTaskDao.deleteByTypeCodes(task.getTaskType(), Collections.singletonList(task.getBusinessCode()));
        acCommonTaskDao.insert(task);
    }

    @Override
    public List<ACCommonTask> findByTypeCodes(String taskType, List<String> codes) {
        return acCommonTaskDao.findByTypeCodes(taskType, codes);
    }

    @Override
    public List<ACCommonTask> findByTypeCode(String taskType, String code) {
        return acCommonTaskDao.findByTypeCodes(taskType, Collections.singletonList(code));
    }

    @Override
    public void deleteByTypeCodes(String taskType, List<Long> codes) {
        // Codes arrive as Long and are matched as strings, so [12, 7] is sent as ["12", "7"]; a
        // null list throws NullPointerException here.
        acCommonTaskDao.deleteByTypeCodes(taskType, codes.stream().map(String::valueOf).collect(Collectors.toList()));
    }
}
