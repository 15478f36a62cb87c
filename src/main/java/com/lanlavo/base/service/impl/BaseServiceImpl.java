package com.lanlavo.base.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Base of the obms services: their logger, and the look-ups by ids and the pages over the mapper the service gives.
 *
 * @param <T> the bean the service keeps
 */
public abstract class BaseServiceImpl<T> {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    /** The service's mapper; the services that page or look up by ids give it. */
    public MyBatisDao<T, Long> getMyBatisDao() {
        return null;
    }

    /** the count of the rows the filters select (the mapper's getCountByFilter) */
    public Long getCountByFilter(Map<String, Object> filters) {
        return getMyBatisDao().getCountByFilter(filters);
    }

    public List<T> findByIds(List<Long> ids) {
        return getMyBatisDao().findByIds(ids);
    }

    /**
     * A page of the service's table (the mapper's findPage and count): its rows and the count of all rows.
     */
    public Page<T> getPage(PageRequest pageRequest) {
        Page<T> page = new Page<>();
        page.setPageNo(pageRequest.getPage());
        page.setPageSize(pageRequest.getPageSize());
        page.setTotalCount(getMyBatisDao().count(pageRequest));
        page.setResult(getMyBatisDao().findPage(pageRequest));
        return page;
    }

    /**
     * A page of the query; with count, the total is the number of rows the query gives for the same filters
     * without paging.
     */
    public Page<T> getPage(PageRequest pageRequest, Function<PageRequest, List<T>> query, boolean count) {
        Page<T> page = new Page<>(query.apply(pageRequest));
        if (count) {
            page.setTotalCount(query.apply(new PageRequest(1, Integer.MAX_VALUE, pageRequest.getFilters())).size());
        } else {
            page.setTotalCount(page.getResult().size());
        }
        return page;
    }

    /**
     * As above; paged: the query pages itself (LIMIT), else the page is cut out of all the rows the query gives.
     */
    public Page<T> getPage(PageRequest pageRequest, Function<PageRequest, List<T>> query, boolean count, boolean paged) {
        if (paged) {
            return getPage(pageRequest, query, count);
        }
        List<T> rows = query.apply(new PageRequest(1, Integer.MAX_VALUE, pageRequest.getFilters()));
        int from = Math.min((pageRequest.getPage() - 1) * pageRequest.getPageSize(), rows.size());
        Page<T> page = new Page<>(new ArrayList<>(rows.subList(from, Math.min(from + pageRequest.getPageSize(), rows.size()))));
        page.setTotalCount(count ? rows.size() : page.getResult().size());
        return page;
    }

    /**
     * The sequence the client pages with (request parameter "sequence": the largest record id of its first page), so
     * later pages leave out the records written since; null outside a request or without one.
     */
    public String currentSequence() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest().getParameter("sequence");
        }
        return null;
    }
}
