/*
 * Page request whose overrides add @NotNull to page and pageSize for validation. convertXoToObj
 * copies them and the keyword into a new PageUserEmail.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import com.lanlavo.admin.biz.user.bean.PageUserEmail;
import javax.validation.constraints.NotNull;

/**
 * Request for a page of users with e-mail addresses.
 */
public class PageUserEmailXo extends PageUserEmail {

    @Override
    @NotNull
    public Integer getPage() {
        return super.getPage();
    }

    @Override
    @NotNull
    public Integer getPageSize() {
        return super.getPageSize();
    }

    /**
     * Only page, page size and keyword are carried over; any other inherited field keeps its
     * default.
     */
    public PageUserEmail convertXoToObj() {
        PageUserEmail query = new PageUserEmail();
        query.setPage(getPage());
        query.setPageSize(getPageSize());
        query.setKeyword(getKeyword());
        return query;
    }

}
