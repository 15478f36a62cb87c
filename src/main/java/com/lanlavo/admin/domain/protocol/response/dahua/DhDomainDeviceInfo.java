package com.lanlavo.admin.domain.protocol.response.dahua;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceInfo;

/**
 * A device as a lower platform of this kind (cascade type 1) sends it; here it is handled by a server of this
 * platform and keeps no GPS place of 0,0.
 */
public class DhDomainDeviceInfo extends DomainDeviceInfo {

    public DeviceBean getDeviceBean(long domainId, String serverCode) {
        DeviceBean bean = getDeviceBean(domainId);
        bean.setServerCode(serverCode);
        return bean;
    }

    public DeviceBean getDeviceBean(long domainId) {
        DeviceBean bean = getBean(domainId);
        for (EncoderUnit unit : bean.getEncoderUnits()) {
            for (EncoderChannel channel : unit.getChannels()) {
                if (channel.getGpsX() == 0 && channel.getGpsY() == 0) {
                    channel.setGpsX(null);
                    channel.setGpsY(null);
                }
            }
        }
        return bean;
    }
}
