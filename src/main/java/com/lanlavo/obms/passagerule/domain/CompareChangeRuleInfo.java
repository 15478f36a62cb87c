/*
 * Holds the result of comparing a rule's channels before and after a change: the channel ids to
 * add, delete and update, with a count for each and a total. Every field is set on its own.
 * Nothing here keeps the counts in step with the list sizes or makes allCount the sum of the
 * others, so whoever fills the object has to do that.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The channels a rule change adds, deletes and keeps (updates), with their counts.
 */
public class CompareChangeRuleInfo {

    private List<String> addChannelIdList;

    private List<String> deleteChannelIdList;

    private List<String> updateChannelIdList;

    /**
     * Boxed Integer, so a count that was never set reads as null rather than 0.
     */
    private Integer addChnCount;

    private Integer deleteChnCount;

    private Integer updateChnCount;

    /**
     * Total count, set separately from the three per-kind counts.
     */
    private Integer allCount;

    public List<String> getAddChannelIdList() {
        return addChannelIdList;
    }

    public void setAddChannelIdList(List<String> addChannelIdList) {
        this.addChannelIdList = addChannelIdList;
    }

    public List<String> getDeleteChannelIdList() {
        return deleteChannelIdList;
    }

    public void setDeleteChannelIdList(List<String> deleteChannelIdList) {
        this.deleteChannelIdList = deleteChannelIdList;
    }

    public List<String> getUpdateChannelIdList() {
        return updateChannelIdList;
    }

    public void setUpdateChannelIdList(List<String> updateChannelIdList) {
        this.updateChannelIdList = updateChannelIdList;
    }

    public Integer getAddChnCount() {
        return addChnCount;
    }

    public void setAddChnCount(Integer addChnCount) {
        this.addChnCount = addChnCount;
    }

    public Integer getDeleteChnCount() {
        return deleteChnCount;
    }

    public void setDeleteChnCount(Integer deleteChnCount) {
        this.deleteChnCount = deleteChnCount;
    }

    public Integer getUpdateChnCount() {
        return updateChnCount;
    }

    public void setUpdateChnCount(Integer updateChnCount) {
        this.updateChnCount = updateChnCount;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public void setAllCount(Integer allCount) {
        this.allCount = allCount;
    }
}
