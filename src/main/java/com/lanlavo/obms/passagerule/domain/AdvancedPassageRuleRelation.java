package com.lanlavo.obms.passagerule.domain;

/**
 * Links a passage rule to the advanced rule it made (first card, multi card, anti-passback, interlock, remote
 * verification ...), a row of obms_advanced_passage_rule_relation.
 */
public class AdvancedPassageRuleRelation {

    private Long passageRuleId;

    // 规则类型 2-8
    private Integer ruleType;

    private Long advancedRuleId;

    public AdvancedPassageRuleRelation() {
    }

    public AdvancedPassageRuleRelation(Long passageRuleId, Integer ruleType, Long advancedRuleId) {
        this.passageRuleId = passageRuleId;
        this.ruleType = ruleType;
        this.advancedRuleId = advancedRuleId;
    }

    public Long getPaassageRuleId() {
        return passageRuleId;
    }
}
