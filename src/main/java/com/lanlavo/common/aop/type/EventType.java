package com.lanlavo.common.aop.type;

/**
 * The operation-log events.
 */
public enum EventType {
    ADD,
    UPDATE,
    DELETE
}
