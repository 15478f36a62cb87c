package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.MediaVK;

/**
 * The media VKs of the devices.
 */
public interface MediaVKService {

    /** saves the VK of its device, replacing the one before */
    void saveMediaVK(MediaVK mediaVK);
}
