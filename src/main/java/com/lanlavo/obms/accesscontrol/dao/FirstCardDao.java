package com.lanlavo.obms.accesscontrol.dao;

/**
 * First-card settings (obms_first_card).
 */
public interface FirstCardDao {

    String findFirstCardByRuleId(String ruleId);
}
