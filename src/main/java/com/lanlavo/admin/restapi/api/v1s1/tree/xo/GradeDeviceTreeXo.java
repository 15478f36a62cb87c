package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import javax.validation.constraints.NotBlank;

/**
 * Request for one level of the device tree: the organisation, the tree type and the resource filters.
 */
public class GradeDeviceTreeXo extends BaseDeviceTreeXo {

    @NotBlank
    private String orgCode;

    private String mapId;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = newCondition();
        condition.setOrgCode(orgCode);
        condition.setMapId(mapId);
        return condition;
    }

}
