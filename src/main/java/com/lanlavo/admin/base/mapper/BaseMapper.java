package com.lanlavo.admin.base.mapper;

/**
 * The admin name of the MyBatis mapper of a bean type T whose key is of type K.
 */
public interface BaseMapper<T, K> extends com.lanlavo.commons.base.mapper.BaseMapper<T, K> {
}
