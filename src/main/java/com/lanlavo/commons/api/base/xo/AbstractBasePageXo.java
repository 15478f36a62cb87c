package com.lanlavo.commons.api.base.xo;

import com.lanlavo.commons.annotations.LongString;
import com.lanlavo.commons.base.bean.BasePageQuery;

/**
 * A request body of a paged query: the page (from 1) and its size, given to the query bean.
 */
public abstract class AbstractBasePageXo<T extends BasePageQuery> extends AbstractBaseXo<T> {

    @LongString(min = 0)
    private String page;

    @LongString(min = 0)
    private String pageSize;

    @Override
    public T convertXoToObj() {
        T obj = super.convertXoToObj();
        obj.setPageNum(valueToInteger(page));
        obj.setPageSize(valueToInteger(pageSize));
        return obj;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
