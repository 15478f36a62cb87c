package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The names of all the passage rules, kept in the PASSAGE_RULE_NAME_CACHE.
 */
public class RuleNameList {

    private List<String> ruleNameList;

    public List<String> getRuleNameList() {
        return ruleNameList;
    }

    public void setRuleNameList(List<String> ruleNameList) {
        this.ruleNameList = ruleNameList;
    }
}
