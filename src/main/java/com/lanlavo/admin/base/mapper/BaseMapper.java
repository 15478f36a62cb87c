package com.lanlavo.admin.base.mapper;

/**
 * The common type of the admin MyBatis mappers of an entity T with key ID.
 */
public interface BaseMapper<T, ID> {
}
