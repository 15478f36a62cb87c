/*
 * Turns a whole-tree keyword search into a filter condition holding the shared fields plus the
 * keyword.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.util.StringUtil;

/**
 * Keyword search of the whole device tree.
 */
public class SearchDeviceTreeXo extends BaseDeviceTreeXo {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = newCondition();
        // The unchanged keyword is kept in keywordTmp; keyword gets the
        // StringUtil.replaceSpecialFor form.
        condition.setKeywordTmp(keyword);
        condition.setKeyword(StringUtil.replaceSpecialFor(keyword));
        return condition;
    }

}
