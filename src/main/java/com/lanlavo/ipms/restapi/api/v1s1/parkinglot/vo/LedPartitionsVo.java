/*
 * Wraps a list of LED idle parking space counts as the results of an answer. The no-argument
 * constructor leaves results null for a later setter, and the other stores the given list by
 * reference.
 */
package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.LedIdleParkingSpaceCount;
import java.util.List;

/** The led partitions answer (view of its bean, property by property). */
public class LedPartitionsVo {
    private List<LedIdleParkingSpaceCount> results;

    public LedPartitionsVo() {
    }

    public LedPartitionsVo(List<LedIdleParkingSpaceCount> results) {
        this.results = results;
    }

    public List<LedIdleParkingSpaceCount> getResults() {
        return results;
    }

    public void setResults(List<LedIdleParkingSpaceCount> results) {
        this.results = results;
    }
}
