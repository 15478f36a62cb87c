/*
 * Writes rows through the mappers and reads them back through the same mappers, inside a
 * transaction that rolls back. newTask inserts a task and links it to a rule, so two tasks made
 * for the same rule id become related through that rule. The relation test inserts one
 * advanced-rule link and looks it up from both ends, then removes it with a batch delete.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.obms.passagerule.domain.AdvancedPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.TaskIdRuleIdRelation;
import com.lanlavo.obms.passagerule.mapper.AdvancedPassageRuleRelationMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * The task rows the authority progress rests on: a task's id comes back, its progress is saved, and the tasks that
 * share a rule find each other; advanced rules are found from their passage rule and back.
 */
@Transactional
class PassageTaskMapperTest extends LanlavoTestBase {

    @Resource
    private PassageTaskMapper passageTaskMapper;

    @Resource
    private AdvancedPassageRuleRelationMapper advancedPassageRuleRelationMapper;

    @Test
    void taskProgressAndRelatedTasks() {
        // Both tasks share rule 7001, which is what lets each find the other.
        PassageTaskInfo first = newTask(7001L);
        PassageTaskInfo second = newTask(7001L);

        first.setSubTaskIssued(3);
        first.setTaskStatus("2");
        first.setHasFailed("1");
        // Saves issued count 3, status "2" and failed flag "1". The reads below check the first
        // two directly and the flag through the list of failed tasks.
        passageTaskMapper.updatePassageTask(first);
        PassageTaskInfo read = passageTaskMapper.getPassageTaskByTaskId(Long.parseLong(first.getTaskId()));
        assertEquals(3, read.getSubTaskIssued());
        assertEquals("2", read.getTaskStatus());
        // getTaskHasFailed returns Long ids while PassageTaskInfo holds its id as a String, hence
        // the parse.
        assertTrue(passageTaskMapper.getTaskHasFailed().contains(Long.parseLong(first.getTaskId())));

        List<String> related = passageTaskMapper.getRelationTaskIdWithTaskId(first.getTaskId());
        // Two ids are expected for the two tasks of rule 7001, and the second task's id must be
        // among them.
        assertEquals(2, related.size());
        assertTrue(related.contains(second.getTaskId()));
        // Rule ids come back as strings.
        assertEquals(Collections.singletonList("7001"), passageTaskMapper.getRelationRuleIdsWithTaskId(second.getTaskId()));
    }

    @Test
    void advancedRuleRelation() {
        // Passage rule 8001 is linked to advanced rule 55, and every lookup below also passes the
        // middle value 6.
        advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(8001L, 6, 55L));
        assertEquals(Long.valueOf(55L), advancedPassageRuleRelationMapper.getRuleByRuleId(8001L, 6));
        assertEquals(8001L, advancedPassageRuleRelationMapper.getRuleByAdvancedRuleIds(Arrays.asList(55L), 6).get(0).getPaassageRuleId());
        // batchDelete takes passage rule ids as strings. After it, the lookup by that rule must
        // find nothing.
        advancedPassageRuleRelationMapper.batchDelete(Arrays.asList("8001"));
        assertTrue(advancedPassageRuleRelationMapper.getRuleByRuleIds(Arrays.asList("8001"), 6).isEmpty());
    }

    /**
     * insertPassageTask sets the generated id back on the task object, and the relation row below
     * reads it from there.
     */
    private PassageTaskInfo newTask(Long ruleId) {
        PassageTaskInfo task = new PassageTaskInfo("1", "1", "ac.passage.add.rule", "1", 0, 4, "0", System.currentTimeMillis());
        passageTaskMapper.insertPassageTask(task);
        TaskIdRuleIdRelation relation = new TaskIdRuleIdRelation();
        relation.setTaskId(task.getTaskId());
        relation.setRuleId(String.valueOf(ruleId));
        relation.setRuleName("rule-" + ruleId);
        passageTaskMapper.insertPassageRuleTaskRelation(Collections.singletonList(relation));
        return task;
    }
}
