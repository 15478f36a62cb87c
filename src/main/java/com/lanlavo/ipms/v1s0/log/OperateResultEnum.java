package com.lanlavo.ipms.v1s0.log;

/**
 * The result of a logged parking operation.
 */
public enum OperateResultEnum {

    SUCCESS,

    FAIL
}
