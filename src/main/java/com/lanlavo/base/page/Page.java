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
