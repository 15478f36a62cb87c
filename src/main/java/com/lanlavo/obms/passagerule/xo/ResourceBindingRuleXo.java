package com.lanlavo.obms.passagerule.xo;

/**
 * TODO
 */
public class ResourceBindingRuleXo {
}
