package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.util.StringUtil;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;

/**
 * Keyword search of the whole device tree.
 */
public class SearchDeviceTreeXo {

    private String keyword;

    private String domain;

    private String treeType;

    private List<ResourceNodeFilterCondition> resourceNodeFilterConditions;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTreeType() {
        return treeType;
    }

    public void setTreeType(String treeType) {
        this.treeType = treeType;
    }

    public List<ResourceNodeFilterCondition> getResourceNodeFilterConditions() {
        return resourceNodeFilterConditions;
    }

    public void setResourceNodeFilterConditions(List<ResourceNodeFilterCondition> resourceNodeFilterConditions) {
        this.resourceNodeFilterConditions = resourceNodeFilterConditions;
    }


    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = new TreeNodeFilterCondition();
        condition.setKeywordTmp(keyword);
        condition.setKeyword(StringUtil.replaceSpecialFor(keyword));
        condition.setIsDomain(domain);
        condition.setTreeType(treeType);
        condition.setResourceNodeFilterConditions(resourceNodeFilterConditions);
        condition.setDeviceTypeSearchs(GradeDeviceTreeXo.deviceTypeSearchs(resourceNodeFilterConditions));
        return condition;
    }

}
