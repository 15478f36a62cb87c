package com.lanlavo.common.aop.type;

/**
 * The access-control sub-modules of the operation log.
 */
public enum AccessCtrlModuleType {
    PERSON_PERSON
}
