package com.lanlavo.admin.biz.personManager.bean;

/**
 * A face library.
 */
public class FaceRepositoryBean {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
