/*
 * Data holder for one face repository: its id, name, color, memo, person count and create and
 * update times. copyTo overwrites another instance's fields with this one's.
 */
package com.lanlavo.admin.biz.personManager.bean;

import java.util.Date;

/**
 * Face library bean: face repository bean (the fields the face cache, handler and services use).
 */
public class FaceRepositoryBean {

    private Long id;
    /**
     * personCount is only held here; nothing in this class computes or updates it.
     */
    private Long personCount;
    private String color;
    private String name;
    private String memo;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Long personCount) {
        this.personCount = personCount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /** Copies the fields into the target. */
    public void copyTo(FaceRepositoryBean target) {
        // copyTo sets all seven fields, so a null here overwrites a value in the target. The Date
        // objects are handed over by reference, because the setters assign them directly, so
        // changing one date changes it in both beans.
        target.setId(id);
        target.setName(name);
        target.setColor(color);
        target.setMemo(memo);
        target.setPersonCount(personCount);
        target.setCreateTime(createTime);
        target.setUpdateTime(updateTime);
    }
}
