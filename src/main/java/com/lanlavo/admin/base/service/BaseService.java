package com.lanlavo.admin.base.service;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.mapper.BaseMapper;

import java.util.List;

/**
 * A service over the records of one mapper that can be read a page at a time by time range.
 */
public interface BaseService<T, K> {

    BaseMapper getMapper();

    List<T> getPageWithoutPageNo(RangeQuery rangeQuery);
}
