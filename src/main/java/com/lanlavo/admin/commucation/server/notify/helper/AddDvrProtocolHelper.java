/*
 * Turns one DeviceInfo into the key=value body of addDvr. Each public getter calls build with a
 * connect type of "direct" or "agent", and the two video-intercom getters also ask for the SIP id.
 * build writes the device fields in a fixed insertion order, adds a proxy address only when
 * DeviceInfoUtil finds one, and counts the channels of all units. It appends the time-zone JSON
 * only if setTimezoneJson has already run on this instance, so the order of calls decides whether
 * that key appears.
 */
package com.lanlavo.admin.commucation.server.notify.helper;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds the key=value body of addDvr that hands a device to a service (DMS, ARS, PCPS, VMS, MCD*, ACDG, PES):
 * the device's code, name, category, type, address (direct or through this server's proxy), login and units,
 * with what the target service needs on top.
 */
public class AddDvrProtocolHelper {

    private final DeviceInfo deviceInfo;

    private String timezoneJson;

    public AddDvrProtocolHelper(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Adds the device's time zone and daylight-saving times to the body.
     */
    public void setTimezoneJson() {
        Map<String, Object> timezone = new LinkedHashMap<String, Object>();
        // The zone id is this JVM's default zone, not a zone read from the device; only the
        // daylight-saving begin and end times come from the device.
        timezone.put("TimeZone", TimeZone.getDefault().getID());
        timezone.put("DstBegin", deviceInfo.getDstBeginTime());
        timezone.put("DstEnd", deviceInfo.getDstEndTime());
        this.timezoneJson = JSON.toJSONString(timezone);
    }

    public String getEncoderDirectProtocol() {
        return build("direct", null);
    }

    public String getEncoderAgentProtocol() {
        return build("agent", null);
    }

    public String getVideoIntercomDMSProtocol() {
        return build("direct", "sipId");
    }

    /**
     * category is not used here, so the body is the same as the one for a direct encoder.
     */
    public String getDecorderDirectProtocol(Integer category) {
        return build("direct", null);
    }

    public String getAlarmHostProtocol() {
        return build("direct", null);
    }

    public String getAlarmHostPesProtocol() {
        return build("agent", null);
    }

    public String getLedPesProtocol() {
        return build("agent", null);
    }

    public String getMcdPosProtocol() {
        return build("direct", null);
    }

    public String getMcdLedProtocol() {
        return build("direct", null);
    }

    public String getMcdRadarProtocol() {
        return build("direct", null);
    }

    public String getAccessControlACDGProtocol() {
        return build("direct", null);
    }

    public String getVideoIntercomACDGProtocol() {
        return build("direct", "sipId");
    }

    private String build(String connectType, String extra) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("deviceCode", deviceInfo.getCode());
        params.put("name", deviceInfo.getName());
        params.put("category", deviceInfo.getCategory());
        params.put("type", deviceInfo.getType());
        params.put("connectType", connectType);
        params.put("ip", deviceInfo.getDeviceIp());
        params.put("port", deviceInfo.getDevicePort());
        // proxyPort is written only together with proxyIp, so a device with no proxy IP has
        // neither key.
        String proxyIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
        if (null != proxyIp) {
            params.put("proxyIp", proxyIp);
            params.put("proxyPort", deviceInfo.getProxyPort());
        }
        params.put("loginType", deviceInfo.getLoginType());
        params.put("protocol", deviceInfo.getProtocol());
        params.put("manufacturer", deviceInfo.getManufacturer());
        params.put("orgCode", deviceInfo.getOrgCode());
        params.put("serverCode", deviceInfo.getVideoServerCode());
        // A null unit list or a null channel list counts as zero. For example, one unit with 4
        // channels and one with a null list gives channelNum 4.
        int channelNum = 0;
        if (null != deviceInfo.getUnits()) {
            for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                channelNum += null == unit.getChannels() ? 0 : unit.getChannels().size();
            }
        }
        params.put("channelNum", channelNum);
        // Only the two video-intercom getters pass "sipId"; every other body leaves that key out.
        if ("sipId".equals(extra)) {
            params.put("sipId", deviceInfo.getSipId());
        }
        // This key is present only after setTimezoneJson has been called on this helper; otherwise
        // the body has no timezone key.
        if (null != timezoneJson) {
            params.put("timezone", timezoneJson);
        }
        return KeyValuePairsToMapConvert.getInstance().convert(params);
    }
}
