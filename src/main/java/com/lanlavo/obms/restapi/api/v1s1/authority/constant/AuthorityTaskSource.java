package com.lanlavo.obms.restapi.api.v1s1.authority.constant;

/**
 * Why person tasks are built: the person's own info changed (always issue) or only the rules changed (issue the increment).
 */
public enum AuthorityTaskSource {
    PERSON_INFO_CHANGE_ALWAYS_ISSUE,
    PERSON_INFO_UNCHANGE_INCREMENT_ISSUE
}
