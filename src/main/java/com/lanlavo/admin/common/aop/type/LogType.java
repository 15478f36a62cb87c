package com.lanlavo.admin.common.aop.type;

/**
 * Who an operation log comes from.
 */
public enum LogType {

    CLIENT
}
