/*
 * Holds a total count and a used count as boxed Integers, so either may be null when unset, and
 * unboxing it to int would throw.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A detector spaces info of the parking configuration. */
public class DetectorSpacesInfo {
    private Integer totalCount;
    private Integer usedCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(Integer usedCount) {
        this.usedCount = usedCount;
    }
}
