package com.lanlavo.base.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a query: the rows of the page and the count of all rows.
 *
 * @param <T> the row bean
 */
public class Page<T> {

    private int totalCount;

    private List<T> result;

    public Page() {
        this.result = new ArrayList<>();
    }

    public Page(List<T> result) {
        this.result = result;
        this.totalCount = result.size();
    }

    /** the page number (from 1) and size the rows were read with (getPage) */
    private int pageNo;

    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The number of the page after this one; 0 when this is the last.
     */
    public int getNextPage() {
        return (long) pageNo * pageSize < totalCount ? pageNo + 1 : 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
