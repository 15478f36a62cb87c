package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.util.StringUtil;
import java.util.List;
import java.util.stream.Collectors;
import javax.validation.constraints.NotBlank;
import org.springframework.util.CollectionUtils;

/**
 * Request for one level of the device tree: the organisation, the tree type and the resource filters.
 */
public class GradeDeviceTreeXo {

    @NotBlank
    private String orgCode;

    private String domain;

    private String treeType;

    private String mapId;

    private List<ResourceNodeFilterCondition> resourceNodeFilterConditions;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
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

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public List<ResourceNodeFilterCondition> getResourceNodeFilterConditions() {
        return resourceNodeFilterConditions;
    }

    public void setResourceNodeFilterConditions(List<ResourceNodeFilterCondition> resourceNodeFilterConditions) {
        this.resourceNodeFilterConditions = resourceNodeFilterConditions;
    }


    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = new TreeNodeFilterCondition();
        condition.setOrgCode(orgCode);
        condition.setMapId(mapId);
        condition.setIsDomain(domain);
        condition.setTreeType(treeType);
        condition.setResourceNodeFilterConditions(resourceNodeFilterConditions);
        condition.setDeviceTypeSearchs(GradeDeviceTreeXo.deviceTypeSearchs(resourceNodeFilterConditions));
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
