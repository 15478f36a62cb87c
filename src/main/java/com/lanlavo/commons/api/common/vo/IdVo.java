package com.lanlavo.commons.api.common.vo;

/**
 * The id of a new row.
 */
public class IdVo {

    private Long id;

    public IdVo() {
    }

    public IdVo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
