/*
 * Stores passage task rule rows in bulk through a MyBatis mapper, with the whole list bound to its
 * statement under the name "list".
 */
package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.obms.passagerule.domain.PassageTaskRule;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * The rules of the passage tasks (obms_passage_task_rule).
 */
@Repository
public interface PassageTaskRuleMapper {

    void batchInsert(@Param("list") List<PassageTaskRule> passageTaskRules);
}
