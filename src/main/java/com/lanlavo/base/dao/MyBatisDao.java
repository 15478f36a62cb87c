package com.lanlavo.base.dao;

import com.lanlavo.base.page.PageRequest;

import java.util.List;
import java.util.Map;

/**
 * The statements every obms MyBatis mapper has; each mapper's XML writes them for its own table.
 *
 * @param <T>  the row bean
 * @param <ID> the key type
 */
public interface MyBatisDao<T, ID> {

    int insert(T entity);

    List<T> findByIds(List<ID> ids);

    int batchDelete(List<ID> ids);

    /** the rows of the page (PageRequest offset and size), in the table's order */
    List<T> findPage(PageRequest pageRequest);

    /** the count of all the rows the page is taken from */
    int count(PageRequest pageRequest);

    /** A page of the rows the request's filters select (its XML when the mapper pages). */
    List<T> getPage(PageRequest request);

    /** the count of the rows the filters select (its XML when the service counts by filters) */
    Long getCountByFilter(Map<String, Object> filters);
}
