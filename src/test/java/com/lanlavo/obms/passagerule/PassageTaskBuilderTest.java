package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;

import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Persons of passage rules deleted together (the person service's batch delete, the caller that hands the task builder
 * several persons): one task whose sub-tasks are each person's distinct points (the rules' own points and the points
 * of their areas), related to every rule the persons held, and those rules set to issuing.
 */
class PassageTaskBuilderTest extends LanlavoTestBase {

    @Resource
    private PersonBizService personBizService;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * The nanoTime suffixes keep person ids unique across runs. The class is not transactional,
     * and the person service commits.
     */
    private final String p91 = "p91-" + System.nanoTime();

    private final String p92 = "p92-" + System.nanoTime();

    /**
     * The device code falls between 929000000 and 929999999. For example, a nanoTime ending in
     * 123456 gives 929123456.
     */
    private final String device = String.valueOf(929000000L + System.nanoTime() % 1000000L);

    @Test
    void personsDeletedTogetherBuildOneTaskForAllTheirRules() throws Exception {
        for (String personId : new String[] {p91, p92}) {
            Person person = new Person();
            person.setPersonId(personId);
            person.setPersonName(personId);
            person.setOrgCode("A91");
            personBizService.addPerson(person, null);
        }
        // the rows written while the rule-cache rebuild is held off, so it never caches a rule without its resources
        try (AutoCloseable held = PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            // Both rules start in status '2'. The test expects '1' (issuing) once the persons are
            // deleted.
            jdbcTemplate.update("INSERT INTO obms_passage_rule (rule_id, rule_name, rule_type, point_type, enable, status)"
                + " VALUES (9101, 'r9101', 1, 1, '1', '2'), (9102, 'r9102', 1, 1, '1', '2')");
            // Only 9201 and 9202 are type-1 points of area A91. 9203 is of type 2, and 9209 lies
            // in area A92.
            jdbcTemplate.update("INSERT INTO obms_point (id, area_code, type) VALUES (9201, 'A91', 1), (9202, 'A91', 1), (9203, 'A91', 2), (9209, 'A92', 1)");
            // the doors on an offline device (stored and cached by the program's cache build): its tasks wait, the rules stay issuing
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, status) VALUES (?, 'door', 8, 0)", device);
            // The cache is rebuilt after the insert, so the new device is known when tasks are
            // built.
            deviceManagerService.initDeviceCache();
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (9201, ?), (9202, ?), (9209, ?)",
                device + "$7$0$1", device + "$7$0$2", device + "$7$0$9");
            // rule 9101: the door points of area A91 and point 9209, person p91; rule 9102: point 9209 only, person p92
            jdbcTemplate.update("INSERT INTO obms_passage_rule_resource (rule_id, resource_type, resource_code) VALUES (9101, '1', 'A91'),"
                + " (9101, '2', '9209'), (9101, '4', ?), (9102, '2', '9209'), (9102, '4', ?)", p91, p92);
        }
        // the rules come into the rule cache by the program's 10-second rebuild
        Cache rules = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        assertTrue(waitFor(() -> rules.get("9101") != null && rules.get("9102") != null, 20), "the rules were not cached");

        // the rebuild, which also marks rules without waiting tasks issued, held off meanwhile
        try (AutoCloseable held = PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            // Both persons are deleted in one call, so a single task must cover both rules.
            personBizService.batchDeletePersons(Arrays.asList(p91, p92), PersonOperateSourceEnum.PERSON_MANAGER);
            // The task is found through rule 9102 alone. That it also relates to 9101 is checked
            // below.
            Map<String, Object> task = jdbcTemplate.queryForMap("SELECT t.* FROM obms_passage_task t JOIN obms_passage_task_rule r"
                + " ON r.task_id = t.task_id WHERE r.rule_id = 9102 AND t.remark = 'ac.passage.delete.person'");
            // p91 gets 9201, 9202 (A91's type-1 points) and 9209, which makes 3. p92 gets 9209,
            // which makes 1. The total is 4, and 9203 is not counted.
            assertEquals(4, task.get("sub_task_count"));
            assertEquals("0", task.get("task_type"));
            assertEquals(Arrays.asList(9101L, 9102L), jdbcTemplate.queryForList(
                "SELECT rule_id FROM obms_passage_task_rule WHERE task_id = ? ORDER BY rule_id", Long.class, task.get("task_id")));
            // The authority task rows appear some time after the delete returns, hence the wait.
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", device) > 0, 10));
            assertEquals(Arrays.asList("1", "1"), jdbcTemplate.queryForList(
                "SELECT status FROM obms_passage_rule WHERE rule_id IN (9101, 9102)", String.class));
        }
    }

    @AfterEach
    void cleanUp() {
        // This step runs before the relation rows go, because its subquery reads them.
        jdbcTemplate.update("DELETE FROM obms_passage_task WHERE task_id IN (SELECT task_id FROM obms_passage_task_rule WHERE rule_id IN (9101, 9102))");
        jdbcTemplate.update("DELETE FROM obms_passage_task_rule WHERE rule_id IN (9101, 9102)");
        jdbcTemplate.update("DELETE FROM obms_passage_rule WHERE rule_id IN (9101, 9102)");
        jdbcTemplate.update("DELETE FROM obms_passage_rule_resource WHERE rule_id IN (9101, 9102)");
        jdbcTemplate.update("DELETE FROM obms_point_channel WHERE point_id IN (9201, 9202, 9209)");
        jdbcTemplate.update("DELETE FROM obms_point WHERE id IN (9201, 9202, 9203, 9209)");
        jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", device);
    }
}
