package com.lanlavo.commons.base.service.impl;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.BaseService;

/**
 * A service over the mapper that the subclass gives.
 */
public abstract class BaseServiceImpl<T> implements BaseService<T> {

    public abstract BaseMapper<T, Long> getMapper();
}
