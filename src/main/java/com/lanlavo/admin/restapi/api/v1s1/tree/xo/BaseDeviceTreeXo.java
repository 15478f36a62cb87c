package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;

/**
 * What the device tree requests share: the domain flag, the tree type and the resource filters.
 */
public abstract class BaseDeviceTreeXo {

    private String domain;

    private String treeType;

    private List<ResourceNodeFilterCondition> resourceNodeFilterConditions;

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

    /** A filter condition with this request's domain flag, tree type and resource filters. */
    protected TreeNodeFilterCondition newCondition() {
        TreeNodeFilterCondition condition = new TreeNodeFilterCondition();
        condition.setIsDomain(domain);
        condition.setTreeType(treeType);
        condition.setResourceNodeFilterConditions(resourceNodeFilterConditions);
        condition.setDeviceTypeSearchs(deviceTypeSearchs(resourceNodeFilterConditions));
        return condition;
    }

    /** The filter conditions that name device categories are also the device query's type searches. */
    static List<ResourceNodeFilterCondition> deviceTypeSearchs(List<ResourceNodeFilterCondition> filters) {
        if (CollectionUtils.isEmpty(filters)) {
            return null;
        }
        return filters.stream().filter(f -> !CollectionUtils.isEmpty(f.getDeviceCategories())).collect(Collectors.toList());
    }

}
