package com.lanlavo.base.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;

/**
 * Base of the obms services: the logger, and the page query of the service's own mapper.
 *
 * @param <T> the bean the service keeps
 */
public abstract class BaseServiceImpl<T> {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    /**
     * The mapper of the service's table; services that page their table give theirs (none by default).
     */
    public MyBatisDao<T, Long> getMyBatisDao() {
        return null;
    }

    /**
     * A page of the service's table: its rows and the count of all rows.
     */
    public Page<T> getPage(PageRequest pageRequest) {
        Page<T> page = new Page<>();
        page.setPageNo(pageRequest.getPage());
        page.setPageSize(pageRequest.getPageSize());
        page.setTotalCount(getMyBatisDao().count(pageRequest));
        page.setResult(getMyBatisDao().findPage(pageRequest));
        return page;
    }
}
