package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Face library bean: notify face person info bean (the fields the face cache, handler and services use).
 */
public class NotifyFacePersonInfoBean {

    private Long id;
    private List<String> ids;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
