package com.lanlavo.admin.base.mapper;

/**
 * The MyBatis mapper of an admin bean type T whose key is of type K.
 */
public interface BaseMapper<T, K> {
}
