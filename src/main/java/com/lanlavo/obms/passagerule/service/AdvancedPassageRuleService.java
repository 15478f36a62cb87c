package com.lanlavo.obms.passagerule.service;

/**
 * TODO
 */
public interface AdvancedPassageRuleService {
}
