package com.lanlavo.admin.biz.vtalk.service.impl;

import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;

import org.springframework.stereotype.Service;

/**
 * The registration of the video intercom devices at the SIP server (SC).
 */
@Service
public class VtalkDeviceRegisterServiceImpl implements VtalkDeviceRegisterService {
}
