package com.lanlavo.commons.api.common.vo;

import java.util.List;

/**
 * A list answer: its items under "results".
 */
public class ListVo<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
