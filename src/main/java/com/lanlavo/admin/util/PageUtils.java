package com.lanlavo.admin.util;

/**
 * Paging arithmetic.
 */
public final class PageUtils {

    private PageUtils() {
    }

    /** the index of the first row of the page (pages from 1) */
    public static int getFirstIndexForCurrentPage(Integer page, Integer pageSize) {
        return (page - 1) * pageSize;
    }
}
