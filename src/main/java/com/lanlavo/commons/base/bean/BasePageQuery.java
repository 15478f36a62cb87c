package com.lanlavo.commons.base.bean;

/**
 * The page a paged query of the parking services asks for: page number (from 1; 0 or none: the first) and size.
 */
public class BasePageQuery {

    private Integer pageNum;
    private Integer pageSize;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
