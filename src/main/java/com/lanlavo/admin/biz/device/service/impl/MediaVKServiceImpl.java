/*
 * Passes each media VK bean unchanged to MediaVKMapper.save, with no check or default of its own,
 * so whatever the bean holds is what the mapper gets.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.MediaVK;
import com.lanlavo.admin.biz.device.mapper.MediaVKMapper;
import com.lanlavo.admin.biz.device.service.MediaVKService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The media VKs of the devices, in adm_media_vk.
 */
@Service
public class MediaVKServiceImpl implements MediaVKService {

    @Resource
    private MediaVKMapper mediaVKMapper;

    @Override
    public void saveMediaVK(MediaVK mediaVK) {
        mediaVKMapper.save(mediaVK);
    }
}
