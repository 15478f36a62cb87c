package com.lanlavo.admin.biz.vtalk.service;

/**
 * The registration of the video intercom devices at the SIP server (SC).
 */
public interface VtalkDeviceRegisterService {

    /** tells the signalling server that the SIP account changed */
    void notifyVthSipStatus(String sipId);
}
