/*
 * Drives one rule at a time through the service: validation first, then the save, then reads back
 * through the same service. The class has no transaction, so each test removes what it saves
 * through the service's own delete methods. Rule names carry System.nanoTime() so that the lookup
 * by name matches only this run's rule. The rule helper builds the request that every test starts
 * from and then changes.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.base.page.Page;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.obms.passagerule.domain.PassageRuleControlPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRulePersonInfo;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.xo.PassageRuleGetPageXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Through the passage-rule service: a rule is created with its persons, read back, found by page and deleted.
 */
class PassageRuleServiceTest extends LanlavoTestBase {

    @Resource
    private PassageRuleService passageRuleService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Builds an add-rule request with the given name and type, point type "1", two person ids and
     * one organisation. No point info is set; the unknown-point case adds it itself.
     */
    private PassageRuleXo rule(String name, String type) {
        PassageRuleXo xo = new PassageRuleXo();
        xo.setRuleName(name);
        xo.setRuleType(type);
        xo.setPointType("1");
        PassageRulePersonInfo persons = new PassageRulePersonInfo();
        persons.setPersonIds(Arrays.asList("p17a", "p17b"));
        persons.setPersonOrgs(Collections.singletonList("org17"));
        xo.setPersonInfo(persons);
        return xo;
    }

    @Test
    void createGetPageDelete() {
        String name = "rule17-" + System.nanoTime();
        PassageRuleXo xo = rule(name, "1");
        // A return of 0 means the request is accepted. The second argument is passed as null.
        assertEquals(0, passageRuleService.validateAddRuleXo(xo, null));
        // The save writes the new rule id onto the request object, and the next line reads it from
        // there. The PassageRuleInfo passed in starts empty.
        assertEquals(0, passageRuleService.dealAddNormalAuthority(xo, new PassageRuleInfo()));
        String ruleId = xo.getRuleId();

        PassageRuleInfo info = passageRuleService.getRuleInfoByRuleId(ruleId);
        assertEquals(name, info.getRuleName());
        // The type was given as the string "1" and is read back as the number 1.
        assertEquals(1, info.getRuleType());
        assertEquals(Arrays.asList("p17a", "p17b"), info.getPersonIds());
        // Organisations come back as objects, each carrying its org code.
        assertEquals("org17", info.getOrgs().get(0).getOrgCode());

        PassageRuleGetPageXo pageXo = new PassageRuleGetPageXo();
        pageXo.setPage("1");
        pageXo.setPageSize("10");
        pageXo.setRuleName(name);
        // Page and size are strings, here page 1 of 10. The unique name must match exactly this
        // one rule.
        Page<PassageRuleInfo> page = passageRuleService.getPageWithRuleInfo(pageXo);
        assertEquals(1, page.getTotalCount());
        // The rule id is a String on the request but a Long in the page result, hence
        // Long.valueOf.
        assertEquals(Long.valueOf(ruleId), page.getResult().get(0).getRuleId());

        // Delete takes the full rule infos, fetched by id, not the bare ids. Afterwards both the
        // rule and its rows in obms_passage_rule_resource must be gone.
        passageRuleService.dealDeleteNormalAuthority(passageRuleService.getRuleInfosByRuleIds(Collections.singletonList(ruleId)));
        assertNull(passageRuleService.getRuleInfoByRuleId(ruleId));
        assertEquals(0, jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM obms_passage_rule_resource WHERE rule_id = ?", Integer.class, ruleId));
    }

    @Test
    void wrongTypeAndUnknownPointRefused() {
        // Rule type "9" is refused with Param_Error.
        assertEquals(ReturnCode.Param_Error.getCode(), passageRuleService.validateAddRuleXo(rule("r17-t", "9"), null));
        PassageRuleXo xo = rule("r17-p", "1");
        PassageRuleControlPointInfo points = new PassageRuleControlPointInfo();
        // Access point 917999999 is expected not to exist. It alone yields ACCESS_POINT_NOT_EXIST,
        // since the rest of the request is valid.
        points.setAccessPointIds(Collections.singletonList("917999999"));
        xo.setPointInfo(points);
        assertEquals(ReturnCode.ACCESS_POINT_NOT_EXIST.getCode(), passageRuleService.validateAddRuleXo(xo, null));
    }

    @Test
    void editReplacesResourcesAndEnableSwitches() {
        PassageRuleXo xo = rule("r17-e-" + System.nanoTime(), "1");
        // saveBasePassageRule also writes the new rule id onto xo, which the next line reads.
        passageRuleService.saveBasePassageRule(xo);
        String ruleId = xo.getRuleId();
        PassageRuleXo edit = rule("r17-edited", "1");
        // The edit renames the rule and swaps the two persons for p17c. The update receives the
        // currently stored info as its third argument.
        edit.getPersonInfo().setPersonIds(Collections.singletonList("p17c"));
        passageRuleService.updateBasePassageRule(ruleId, edit, passageRuleService.getRuleInfoByRuleId(ruleId));
        PassageRuleInfo info = passageRuleService.getRuleInfoByRuleId(ruleId);
        assertEquals("r17-edited", info.getRuleName());
        // Only p17c remains, so the update replaces the person list rather than adding to it.
        assertEquals(Collections.singletonList("p17c"), info.getPersonIds());

        // Passing false is expected to leave enable stored as the string "0".
        passageRuleService.updatePassageRuleBaseInfo(edit, false, System.currentTimeMillis());
        assertEquals("0", passageRuleService.getRuleInfoByRuleId(ruleId).getEnable());
        // 917999998 is an id with no rule; only the real id is checked to be in the result.
        assertTrue(passageRuleService.getRulesExist(Arrays.asList(ruleId, "917999998")).contains(ruleId));
        // This is the cleanup, since no transaction rolls this test back.
        passageRuleService.deleteBasePassageRule(Collections.singletonList(info));
    }
}
