package com.lanlavo.common.constants;

/**
 * Names of the caches the common parts share in Redis.
 */
public enum CacheName {

    // 登录令牌: token -> TokenInfo
    TOKEN("Token-TokenInfo"),

    // 通行规则: ruleId -> PassageRuleInfo
    PASSAGE_RULE_INFO("RuleId-PassageRuleInfo");

    private final String name;

    CacheName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
