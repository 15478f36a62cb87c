package com.lanlavo.admin.common.aop;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.license.bean.LicenseItem;
import com.lanlavo.admin.biz.license.mapper.LicenseMapper;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.constants.LicenseModuleEnum;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.util.IpUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * Carries out {@link LicenseCheck}: before a marked call that adds encoder (video) channels to a device - its encoder
 * channels beyond those stored - the licence must grant the video channels and their count must take the channels in
 * use and those added; else the call is refused (LICENSE_VIDEO_CHANNEL_EXCEEDED).
 */
@Aspect
@Component
public class LicenseCheckAspect {

    @Resource
    private LicenseService licenseService;

    @Resource
    private LicenseMapper licenseMapper;

    @Before("@annotation(licenseCheck) && args(deviceBean)")
    public void checkVideoChannels(LicenseCheck licenseCheck, DeviceBean deviceBean) {
        int added = encoderChannels(deviceBean)
                - (null == deviceBean.getCode() ? 0 : licenseMapper.countDeviceVideoChannels(deviceBean.getCode()));
        if (added <= 0) {
            return;
        }
        LicenseItem item = licenseService.getLicenseInfo().getAllItems().stream()
                .filter(i -> LicenseModuleEnum.VIDEO_CHANNEL == i.getModule()).findFirst().orElse(null);
        if (null == item || 1 != item.getStatus()
                || licenseService.getUsedCount(LicenseModuleEnum.VIDEO_CHANNEL) + added > item.getCount()) {
            throw new BusinessException(ReturnCode.LICENSE_VIDEO_CHANNEL_EXCEEDED);
        }
    }

    /**
     * The encoder channels of the device: those of its units; before its units are made (an import), as many as its
     * channel number where its type has encoder units. An IP range has them at each address.
     */
    private static int encoderChannels(DeviceBean deviceBean) {
        int channels = 0;
        if (null != deviceBean.getEncoderUnits()) {
            for (EncoderUnit unit : deviceBean.getEncoderUnits()) {
                channels += null == unit.getChannels() ? 0 : unit.getChannels().size();
            }
        } else if (null != deviceBean.getEncodeChannelNum() && ModulePropertiesUtils.getSupportedUnitTypes(
                String.valueOf(deviceBean.getCategory()), deviceBean.getType()).contains(UnitType.Encoder.getType().toString())) {
            channels = deviceBean.getEncodeChannelNum();
        }
        if (deviceBean.isAddTypeIpScope()) {
            Map<String, String> start = IpUtil.generateIpSegmentsMap(deviceBean.getStartIp());
            Map<String, String> end = IpUtil.generateIpSegmentsMap(deviceBean.getEndIp());
            channels *= Integer.parseInt(end.get("last")) - Integer.parseInt(start.get("last")) + 1;
        }
        return channels;
    }
}
