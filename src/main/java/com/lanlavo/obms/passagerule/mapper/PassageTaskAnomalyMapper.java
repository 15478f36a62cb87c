package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.obms.passagerule.domain.PassageTaskAnormalyInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Failures of the advanced-rule passage tasks on the devices' points (obms_passage_task_anomaly).
 */
@Repository
public interface PassageTaskAnomalyMapper {

    void insertFailedAdvanceRule(PassageTaskAnormalyInfo info);

    /**
     * Deletes the failures of the tasks of the rules.
     */
    void deleteAnomalyByRuleId(@Param("ruleIds") List<String> ruleIds);
}
