package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import com.lanlavo.admin.biz.user.bean.PageUserEmail;
import javax.validation.constraints.NotNull;

/**
 * Request for a page of users with e-mail addresses.
 */
public class PageUserEmailXo {

    @NotNull
    private Integer page;

    @NotNull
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


    public PageUserEmail convertXoToObj() {
        PageUserEmail query = new PageUserEmail();
        query.setPage(page);
        query.setPageSize(pageSize);
        query.setKeyword(keyword);
        return query;
    }

}
