/*
 * Request holder of paging and a keyword; it sets no default page or size and checks no bounds.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * Query of a page of users with e-mail addresses.
 */
public class PageUserEmail {

    /**
     * Boxed, so an omitted page or size is null, not 0.
     */
    private Integer page;

    private Integer pageSize;

    private String keyword;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
