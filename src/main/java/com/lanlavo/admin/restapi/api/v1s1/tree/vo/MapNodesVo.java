/*
 * Turns a DeviceInfo into a map-tree device that carries its channels as ChannelNodeVo children,
 * flattening all of the device's units into one list. The constructor runs convertObjToVO at once,
 * so each instance is filled when created. Every channel node gets the device's code as pId and
 * its unit's type as unitType, the two fields that ChannelNodeVo's own conversion leaves unset.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * A device of the map tree with its channels placed on the map.
 */
public class MapNodesVo implements BaseVo<DeviceInfo, MapNodesVo> {

    private String deviceCode;

    private String deviceName;

    private String orgCode;

    private String deviceCategory;

    private String deviceType;

    private List<ChannelNodeVo> channels;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<ChannelNodeVo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelNodeVo> channels) {
        this.channels = channels;
    }


    public MapNodesVo(DeviceInfo deviceInfo) {
        convertObjToVO(deviceInfo);
    }

    @Override
    public MapNodesVo convertObjToVO(DeviceInfo deviceInfo) {
        this.deviceCode = deviceInfo.getCode();
        this.deviceName = deviceInfo.getName();
        this.orgCode = deviceInfo.getOrgCode();
        this.deviceCategory = StringUtil.convertToString(deviceInfo.getCategory());
        this.deviceType = deviceInfo.getType();
        // A new list on each call, so a device with no units or no channels answers with an empty
        // list rather than null.
        this.channels = new ArrayList<>();
        if (null != deviceInfo.getUnits()) {
            for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                // A unit without a channel list is skipped instead of failing the loop.
                if (null == unit.getChannels()) {
                    continue;
                }
                for (DeviceChannelInfo channel : unit.getChannels()) {
                    ChannelNodeVo node = new ChannelNodeVo().convertObjToVO(channel);
                    // deviceCode was assigned above, before this loop, so each channel already
                    // gets this device's code. Moving that assignment below the loop would leave
                    // pId null or stale.
                    node.setpId(deviceCode);
                    node.setUnitType(StringUtil.convertToString(unit.getUnitType()));
                    channels.add(node);
                }
            }
        }
        return this;
    }

}
