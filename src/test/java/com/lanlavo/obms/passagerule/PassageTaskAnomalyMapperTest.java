/*
 * Links two tasks to two rules through the task-rule mapper and gives each task one failure row.
 * It then deletes failures by rule id and counts what is left per task with plain SQL. The
 * class-level transaction rolls everything back after the test.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.obms.passagerule.domain.PassageTaskAnormalyInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskRule;
import com.lanlavo.obms.passagerule.mapper.PassageTaskAnomalyMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskRuleMapper;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * An advanced rule's task failures are kept per task and dropped with the rule's tasks, leaving other rules' failures.
 */
@Transactional
class PassageTaskAnomalyMapperTest extends LanlavoTestBase {

    @Resource
    private PassageTaskRuleMapper passageTaskRuleMapper;

    @Resource
    private PassageTaskAnomalyMapper passageTaskAnomalyMapper;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void failuresDroppedWithTheRulesTasks() {
        long taskA = 917001L;
        long taskB = 917002L;
        // Task 917001 belongs to rule 91701 and task 917002 to rule 91702. The delete is keyed by
        // rule id while the checks count failures by task id, so it depends on these links.
        passageTaskRuleMapper.batchInsert(Arrays.asList(new PassageTaskRule(taskA, 91701L, "rule-a"),
            new PassageTaskRule(taskB, 91702L, "rule-b")));
        passageTaskAnomalyMapper.insertFailedAdvanceRule(new PassageTaskAnormalyInfo(taskA, "i17-dev", "11", "1001"));
        passageTaskAnomalyMapper.insertFailedAdvanceRule(new PassageTaskAnormalyInfo(taskB, "i17-dev", "12", "1002"));

        // The rule ids are passed as strings.
        passageTaskAnomalyMapper.deleteAnomalyByRuleId(Collections.singletonList("91701"));

        assertEquals(0, count(taskA));
        // Rule 91702's failure survives with its own error code "1002", so the delete touched only
        // the named rule's tasks.
        assertEquals(1, count(taskB));
        assertEquals("1002", jdbcTemplate.queryForObject(
            "SELECT error_code FROM obms_passage_task_anomaly WHERE task_id = ?", String.class, taskB));
    }

    /**
     * Counts the failure rows of one task id.
     */
    private int count(long taskId) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_passage_task_anomaly WHERE task_id = ?",
            Integer.class, taskId);
    }
}
