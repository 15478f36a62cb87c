package com.lanlavo.base;

/**
 * A view object filled from its domain object.
 */
public interface BaseVO<T> {

    void convertObjToVO(T obj);
}
