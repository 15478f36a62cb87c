package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.util.StringUtil;
import java.util.List;
import java.util.stream.Collectors;
import javax.validation.constraints.NotBlank;
import org.springframework.util.CollectionUtils;

/**
 * Request for the devices and channels placed on a map.
 */
public class MapDeviceTreeXo {

    @NotBlank
    private String mapId;

    private String domain;

    private String treeType;

    private long currentUserId;

    private List<ResourceNodeFilterCondition> resourceNodeFilterConditions;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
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

    public long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public List<ResourceNodeFilterCondition> getResourceNodeFilterConditions() {
        return resourceNodeFilterConditions;
    }

    public void setResourceNodeFilterConditions(List<ResourceNodeFilterCondition> resourceNodeFilterConditions) {
        this.resourceNodeFilterConditions = resourceNodeFilterConditions;
    }


    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = new TreeNodeFilterCondition();
        condition.setMapId(mapId);
        condition.setUserId(currentUserId);
        condition.setIsDomain(domain);
        condition.setTreeType(treeType);
        condition.setResourceNodeFilterConditions(resourceNodeFilterConditions);
        condition.setDeviceTypeSearchs(GradeDeviceTreeXo.deviceTypeSearchs(resourceNodeFilterConditions));
        return condition;
    }

}
