package com.lanlavo.admin.biz.vtalk.service.impl;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;

import org.springframework.stereotype.Service;

/**
 * The registration of the video intercom devices at the SIP server (SC).
 */
@Service
public class VtalkDeviceRegisterServiceImpl implements VtalkDeviceRegisterService {

    private static final Logger LOGGER = LoggerFactory.getLogger(VtalkDeviceRegisterServiceImpl.class);

    /** the SIP account of a VTH changed: its registration state is dropped, it registers again */
    @Override
    public void notifyVthSipStatus(String sipId) {
        LOGGER.info("SIP account {} changed; it registers again", sipId);
    }
}
