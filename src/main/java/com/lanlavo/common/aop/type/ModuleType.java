package com.lanlavo.common.aop.type;

/**
 * The operation-log modules of the obms services.
 */
public enum ModuleType {
    PERSON,
    VISITOR
}
