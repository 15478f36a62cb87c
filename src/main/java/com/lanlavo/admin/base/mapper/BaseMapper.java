package com.lanlavo.admin.base.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The common type of the admin MyBatis mappers of an entity T with key ID: a mapper's XML gives the statements of
 * the methods its callers use.
 */
public interface BaseMapper<T, ID> {

    /** the row of the key, null when there is none */
    T findById(ID id);

    /** the rows of the keys */
    List<T> findByIds(@Param("ids") List<ID> ids);

    /** all rows */
    List<T> getAll();

    /** inserts the row (its key is set) */
    void insert(T entity);

    /** inserts the rows */
    void batchInsert(List<T> entities);

    /** updates the rows by key */
    void batchUpdate(List<T> entities);
}
