package com.lanlavo.admin.restapi.api.v1s1.base.vo;

/**
 * A v1.1 reply object built from a business object.
 */
public interface BaseVo<T, V> {

    V convertObjToVO(T obj);
}
