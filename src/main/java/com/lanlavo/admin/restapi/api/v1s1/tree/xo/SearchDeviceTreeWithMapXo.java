/*
 * Turns a keyword request, optionally scoped to a map, into a filter condition. It keeps the
 * keyword as typed, a copy passed through StringUtil.replaceSpecialFor, and the map id.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.util.StringUtil;

/**
 * Keyword search of the device tree, optionally within a map.
 */
public class SearchDeviceTreeWithMapXo extends BaseDeviceTreeXo {

    private String keyword;

    private String mapId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = newCondition();
        // The raw text goes to keywordTmp and the processed text to keyword, so both forms reach
        // the condition.
        condition.setKeywordTmp(keyword);
        condition.setKeyword(StringUtil.replaceSpecialFor(keyword));
        // mapId has no constraint and may be null.
        condition.setMapId(mapId);
        return condition;
    }

}
