package com.lanlavo.commons.base.mapper;

/**
 * The MyBatis mapper of a bean type T whose key is of type K.
 */
public interface BaseMapper<T, K> {

    int insert(T t);

    int update(T t);
}
