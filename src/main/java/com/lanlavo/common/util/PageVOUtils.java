package com.lanlavo.common.util;

import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageVO;

/**
 * Turns a page of beans into the page of their views.
 */
public final class PageVOUtils {

    private PageVOUtils() {
    }

    public static <T, V> PageVO<V> convertPageToPageVO(Page<T> page, Class<V> voClass) {
        PageVO<V> pageVO = new PageVO<>();
        pageVO.setTotalCount(String.valueOf(page.getTotalCount()));
        pageVO.setPageData(VOUtils.convertObjListToVOList(page.getResult(), voClass));
        return pageVO;
    }
}
