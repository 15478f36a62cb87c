package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Persons given passage rules: one task whose sub-tasks are each person's distinct points (the rules' own points and
 * the points of their areas), related to every rule the persons hold, and those rules set to issuing.
 */
class PassageTaskBuilderTest extends LanlavoTestBase {

    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    private String taskId;

    @Test
    void addPersonsBuildsOneTaskForAllTheirRules() {
        jdbcTemplate.update("INSERT INTO obms_passage_rule (rule_id, status) VALUES (9101, '2'), (9102, '2')");
        jdbcTemplate.update("INSERT INTO obms_point (id, area_code, type) VALUES (9201, 'A91', 1), (9202, 'A91', 1), (9203, 'A91', 2), (9209, 'A92', 1)");
        jdbcTemplate.update("INSERT INTO obms_passage_rule_resource (rule_id, resource_type, resource_code) VALUES (9101, '1', 'A91')");
        // rule 9101: door points of area A91 and point 9209; rule 9102: point 9209 only
        putRule(9101L, Arrays.asList("9209"), "A91");
        putRule(9102L, Arrays.asList("9209"), null);

        taskId = passageTaskBuilder.createPassageTaskForAddPerson(
            Arrays.asList(person("p91", "9101"), person("p92", "9102")), null, null);

        Map<String, Object> task = jdbcTemplate.queryForMap("SELECT * FROM obms_passage_task WHERE task_id = ?", taskId);
        assertEquals(4, task.get("sub_task_count"));
        assertEquals("1", task.get("task_type"));
        assertEquals("ac.passage.add.person", task.get("remark"));
        assertEquals(Arrays.asList(9101L, 9102L), jdbcTemplate.queryForList(
            "SELECT rule_id FROM obms_passage_task_rule WHERE task_id = ? ORDER BY rule_id", Long.class, taskId));
        assertEquals(Arrays.asList("1", "1"), jdbcTemplate.queryForList(
            "SELECT status FROM obms_passage_rule WHERE rule_id IN (9101, 9102)", String.class));
    }

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("DELETE FROM obms_passage_rule WHERE rule_id IN (9101, 9102)");
        jdbcTemplate.update("DELETE FROM obms_point WHERE id IN (9201, 9202, 9203, 9209)");
        jdbcTemplate.update("DELETE FROM obms_passage_rule_resource WHERE rule_id = 9101");
        if (taskId != null) {
            jdbcTemplate.update("DELETE FROM obms_passage_task WHERE task_id = ?", taskId);
            jdbcTemplate.update("DELETE FROM obms_passage_task_rule WHERE task_id = ?", taskId);
        }
        redisTemplate.opsForHash().delete(CacheName.PASSAGE_RULE_INFO.getName(), "9101", "9102");
    }

    private void putRule(Long ruleId, List<String> pointIds, String areaCode) {
        PassageRuleInfo info = new PassageRuleInfo();
        info.setRuleId(ruleId);
        info.setRuleName("rule-" + ruleId);
        info.setPointType(1);
        info.setPointIds(pointIds.stream().map(id -> {
            PointIdChannelIdSimpleInfo point = new PointIdChannelIdSimpleInfo();
            point.setPointId(id);
            return point;
        }).collect(Collectors.toList()));
        if (areaCode != null) {
            AreaSimpleInfo area = new AreaSimpleInfo();
            area.setAreaCode(areaCode);
            info.setAreas(Collections.singletonList(area));
        }
        redisTemplate.opsForHash().put(CacheName.PASSAGE_RULE_INFO.getName(), String.valueOf(ruleId), info);
    }

    private Person person(String personId, String ruleId) {
        PersonPassageRuleRelation relation = new PersonPassageRuleRelation();
        relation.setRuleId(ruleId);
        Person person = new Person();
        person.setPersonId(personId);
        person.setPersonPassageRuleRelations(Collections.singletonList(relation));
        return person;
    }
}
