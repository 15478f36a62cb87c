/*
 * Request for the map tree. convertXoToObj builds a TreeNodeFilterCondition with newCondition's
 * shared fields and then adds the map id and the current user's id.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import javax.validation.constraints.NotBlank;

/**
 * Request for the devices and channels placed on a map.
 */
public class MapDeviceTreeXo extends BaseDeviceTreeXo {

    @NotBlank
    private String mapId;

    /**
     * A primitive long, so it reads 0 when never set, not null.
     */
    private long currentUserId;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Returns a new condition on each call.
     */
    public TreeNodeFilterCondition convertXoToObj() {
        TreeNodeFilterCondition condition = newCondition();
        condition.setMapId(mapId);
        condition.setUserId(currentUserId);
        return condition;
    }

}
