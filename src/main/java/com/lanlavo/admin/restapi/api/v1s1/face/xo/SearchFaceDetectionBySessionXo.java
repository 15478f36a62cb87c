/*
 * Holds paging and sorting for reading the results of a search-by-picture session; all four values
 * are Strings and nothing in this class converts them.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import javax.validation.constraints.NotBlank;

/**
 * A page of the results of a search by picture, sorted by capture time (1) or similarity (2), ascending (0) or not.
 */
public class SearchFaceDetectionBySessionXo {

    /**
     * Both sort fields are optional and get no default here, so a request without them leaves them
     * null.
     */
    private String orderDirection;

    private String orderType;

    /**
     * page and pageSize must not be blank, but nothing here checks that they are numeric.
     */
    @NotBlank
    private String page;

    @NotBlank
    private String pageSize;

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

}
