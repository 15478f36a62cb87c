package com.lanlavo.admin.biz.tree.service;

import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.List;

/**
 * Device tree look-ups.
 */
public interface DeviceTreeService {

    /** The devices with channels on the map that the user may see, each with only those channels. */
    List<DeviceInfo> getMapDeviceTrees(TreeNodeFilterCondition condition);
}
