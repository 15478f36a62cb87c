/*
 * Holds a device as the platform of a domain sends it, with its channel list, and turns it into a
 * local DeviceBean for a given domain id. getBean prefixes the device and organisation codes
 * through DomainServiceUtil and keeps only encoder channels, plus channels that have no unit type.
 * It groups the kept channels into EncoderUnits ordered by unit sequence and gives every channel
 * the device's status. The remaining members are plain accessors that JSON reading fills.
 */
package com.lanlavo.admin.domain.protocol.response;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.domain.util.DomainServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A device as the platform of a domain sends it (codes there), with its channels.
 */
public class DomainDeviceInfo {

    private String deviceCode;

    private String deviceName;

    private String orgCode;

    private Integer deviceCategory;

    private String deviceType;

    private String deviceIp;

    private Integer devicePort;

    private String manufacturer;

    private Integer status;

    private List<DomainChannelInfo> channels;

    /** the device here: codes prefixed for the domain, its encoder channels in units */
    public DeviceBean getBean(long domainId) {
        DeviceBean bean = new DeviceBean();
        bean.setCode(DomainServiceUtil.generateDomainDevPrefix(domainId, deviceCode));
        bean.setName(deviceName);
        bean.setDomainId(domainId);
        // Built with the same DomainServiceUtil calls that DomainOrgInfo.getPojo uses, so a
        // device's organisation code matches the code its organisation gets here.
        bean.setOrgCode(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0", orgCode));
        bean.setCategory(deviceCategory);
        bean.setType(deviceType);
        bean.setDeviceIp(deviceIp);
        bean.setDevicePort(devicePort);
        bean.setManufacturer(manufacturer);
        bean.setOnlineStatus(status);
        // Keyed by unit sequence in a TreeMap, so units come out in ascending order; channels in
        // units 2, 0, 2 give units [0, 2], and unit 2 holds two channels.
        Map<Integer, EncoderUnit> units = new TreeMap<>();
        if (null != channels) {
            for (DomainChannelInfo channelInfo : channels) {
                // A channel without a unit type is taken as an encoder channel, and a channel of
                // any other type is dropped.
                if (null != channelInfo.getUnitType() && !UnitType.Encoder.getType().equals(channelInfo.getUnitType())) {
                    continue;
                }
                // A missing unit sequence counts as unit 0, so such channels share one unit.
                int unitSeq = null == channelInfo.getUnitSeq() ? 0 : channelInfo.getUnitSeq();
                EncoderUnit unit = units.get(unitSeq);
                if (null == unit) {
                    unit = new EncoderUnit();
                    unit.setDeviceCode(bean.getCode());
                    unit.setSeq(unitSeq);
                    unit.setChannels(new ArrayList<>());
                    units.put(unitSeq, unit);
                }
                EncoderChannel channel = new EncoderChannel();
                channel.setDeviceCode(bean.getCode());
                channel.setUnitSeq(unitSeq);
                channel.setSeq(channelInfo.getChannelSeq());
                channel.setChannelName(channelInfo.getChannelName());
                channel.setCapability(channelInfo.getCapability());
                // Every channel takes the device's status rather than a status of its own.
                channel.setOnlineStatus(status);
                // Missing coordinates become 0; DhDomainDeviceInfo later turns a 0,0 place back
                // into null.
                channel.setGpsX(null == channelInfo.getGpsX() ? 0 : channelInfo.getGpsX());
                channel.setGpsY(null == channelInfo.getGpsY() ? 0 : channelInfo.getGpsY());
                unit.getChannels().add(channel);
            }
        }
        // With a null or empty channel list, the device gets an empty unit list, not null.
        bean.setEncoderUnits(new ArrayList<>(units.values()));
        return bean;
    }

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

    public Integer getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(Integer deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public Integer getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(Integer devicePort) {
        this.devicePort = devicePort;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<DomainChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<DomainChannelInfo> channels) {
        this.channels = channels;
    }
}
