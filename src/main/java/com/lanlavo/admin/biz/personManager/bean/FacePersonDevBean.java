package com.lanlavo.admin.biz.personManager.bean;

import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;

/**
 * Face library bean: face person dev bean (the fields the face cache, handler and services use).
 */
public class FacePersonDevBean extends FacePersonDev {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Copies the fields into the target. */
    @Override
    public void copyTo(FacePersonDevBean target) {
        super.copyTo(target);
        target.setId(id);
    }
}
