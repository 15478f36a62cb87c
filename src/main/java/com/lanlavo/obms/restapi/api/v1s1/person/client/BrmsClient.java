package com.lanlavo.obms.restapi.api.v1s1.person.client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The platform (brms) settings the obms person side reads: the most persons a door or lift rule may hold.
 */
@Component
public class BrmsClient {

    @Value("${lanlavo.obms.passage-rule.door-person-max-count:30000}")
    private int passageRuleDoorPersonMaxCount;

    @Value("${lanlavo.obms.passage-rule.lift-person-max-count:20000}")
    private int passageRuleLiftPersonMaxCount;

    public int getPassageRuleDoorPersonMaxCount() {
        return passageRuleDoorPersonMaxCount;
    }

    public int getPassageRuleLiftPersonMaxCount() {
        return passageRuleLiftPersonMaxCount;
    }
}
